/*
 * Appends tagged log lines to per-user daily text files from a dedicated HandlerThread. log wraps
 * the text in a Message, and the handler thread resolves the current file and appends to it. The
 * file is either today's existing file for uid or a new one named date_millis-uid_logs.txt. Files
 * whose name date is over seven days old are removed when a writer is constructed. setUid only
 * changes uid, and the next resolve notices that currentFileName no longer ends with that uid.
 */
package app.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileUtils;

public class LogFileWriter {
    // 目录
    private String logDir;
    // 后缀
    private static final String LOG_SUFFIX = "_logs.txt";
    //文件允许的最大大小(5M)
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    //文件过期的时间(7天)
    private static final long MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000;
    //当前日志文件名
    private String currentFileName;
    //用户id
    private String uid;
    // 处理写消息的Handler
    private LogWriteHandler writeHandler;
    // 日期格式化工具
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    // 日志写入Handler
    class LogWriteHandler extends Handler {

        public LogWriteHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the handler thread. It re-finds the file name only when none is cached or the
         * cached one is not today's file for the current uid, and recreates the directory if it
         * was removed.
         */
        private File resolveLogFile() {
            // 当前文件为空或者不是今天的文件或者当前文件中不含有这个用户的uid记录
            if (currentFileName == null || !isTodaysFile(currentFileName)) {
                currentFileName = findLogFileName();
            }

            String filename = logDir + "/" + currentFileName;

            File file2 = new File(logDir);
            if (!file2.exists()) {
                file2.mkdirs();
            }

            File file = new File(filename);

            // 超过大小后下次写入换新文件
            if (fileSize(file) > MAX_FILE_SIZE) {
                currentFileName = newLogFileName();
            }

            return file;
        }

        FileWriter fileWriter;
        BufferedWriter bufferedWriter;

        /**
         * Opens the file in append mode for each message and closes it again, so no handle stays
         * open between messages. Any error is printed and that message is dropped.
         */
        private void writeToFile(String msg) {
            try {
                fileWriter = new FileWriter(resolveLogFile(), true);
                bufferedWriter = new BufferedWriter(fileWriter);
                fileWriter.write(msg);
                bufferedWriter.close();
                fileWriter.close();
                fileWriter = null;

            } catch (Exception e) {
                e.printStackTrace();
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * For a regular file, available() on a fresh stream gives its byte count. A missing or
         * unreadable file reports 0.
         */
        public long fileSize(File file) {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    return fis.available();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        /**
         * Closing the BufferedWriter flushes the text and closes the underlying FileOutputStream.
         */
        public void writeMessage(String msg) {
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resolveLogFile(), true)));
                bufferedWriter.write(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 异步执行写入
            writeToFile(msg.obj.toString());
        }
    }


    /**
     * A null or empty userId becomes "0".
     */
    public LogFileWriter(String userId) {
        // 用户id
        this.uid = TextUtils.isEmpty(userId) ? "0" : userId;
        // log写入线程
        HandlerThread logThread = new HandlerThread("LogsWriterHandler");
        // The thread must be started before getLooper, which waits until the looper is ready.
        logThread.start();
        writeHandler = new LogWriteHandler(logThread.getLooper());
        // 日志目录
        logDir = FileUtils.getDir(AppUtils.getContext(), "log").getAbsolutePath();
        // 删除过期日志
        deleteExpiredFiles();
    }

    public LogFileWriter(String userId, String key) {
        // The delegated constructor already cleaned the default "log" directory. This one switches
        // to the key directory and cleans that as well.
        this(userId);
        logDir = FileUtils.getDir(AppUtils.getContext(), key).getAbsolutePath();
        deleteExpiredFiles();
    }

    // 消息构造
    private Message buildMessage(String tag, String msg) {
        // Each entry is "tag: msg" followed only by a carriage return.
        return writeHandler.obtainMessage(0, tag + ": " + msg + "\r");
    }

    private void deleteExpiredFiles() {
        // log目录
        File parentFile = new File(logDir);

        File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            // 文件名包含日期和uid
            int i = file.getName().indexOf("_");
            // Names without "_" have no date prefix and are left alone. Prefixes that fail to
            // parse are caught below and also kept.
            if (i < 0) {
                continue;
            }
            // 文件名中的日期部分
            String dirName = file.getName().substring(0, file.getName().indexOf("_"));
            try {
                // 解析文件日期
                Date logDate = dateFormat.parse(dirName);
                // 删除过期
                Date today = new Date();
                // The name's date parses to midnight of that day. For example, a file dated six
                // days ago is at most seven days old and is kept. A file dated seven days ago is
                // past the limit once today's time passes midnight, so it is deleted.
                if (today.getTime() - logDate.getTime() > MAX_AGE_MS) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 当前日志文件名
    private String findLogFileName() {
        String filename = newLogFileName();
        File parentFile = new File(logDir);

        File[] files = parentFile.listFiles();
        // 用户日志文件
        File usrLogFile = null;
        if (files == null || files.length == 0) {
            return filename;
        }
        // 先找到当前用户的日志文件
        for (int i = files.length - 1; i >= 0; i--) {
            // 用户一致
            if (files[i].getName().endsWith("-" + uid + LOG_SUFFIX)) {
                usrLogFile = files[i];
                break;
            }
        }
        // 没有该用户的日志文件则取最后一个文件
        if (usrLogFile == null) {
            usrLogFile = files[files.length - 1];
        }
        // 是今天且属于该用户的文件则沿用
        if (isTodaysFile(usrLogFile.getName())) {
            filename = usrLogFile.getName();
        }
        return filename;
    }

    private String formatToday() {
        return dateFormat.format(new Date());
    }

    private String newLogFileName() {
        // The timestamp makes each new name unique. The "-uid_logs.txt" ending lets isTodaysFile
        // and findLogFileName match by suffix.
        return formatToday() + "_" + System.currentTimeMillis() + "-" + uid + LOG_SUFFIX;
    }

    private boolean isTodaysFile(String filename) {
        // yyyyMMdd_毫秒-uid_logs.txt
        // 确保在同一天，且用户一致
        return filename.startsWith(formatToday() + "_") && filename.endsWith("-" + uid + LOG_SUFFIX);
    }

    public String getUid() {
        return uid;
    }

    // 写日志
    public void log(String tag, String msg) {
        // Returns at once. Messages are written on the handler thread in the order they were sent.
        writeHandler.sendMessage(buildMessage(tag, msg));
    }

    // 用于切换用户后变更日志文件
    public void setUid(String userId) {
        // currentFileName is left untouched. The uid check in resolveLogFile switches files on the
        // next write.
        uid = TextUtils.isEmpty(userId) ? "0" : userId;
    }

}
