/*
 * Checks that MessageManager.dispatch routes a pushed JSON message by its event field. The typed
 * callback of a registered owner gets the parsed body, and a raw listener registered for that
 * event gets a MessageEvent whose body is a ResultBean. A message for any other event reaches
 * neither of them. After the owner and the listener are unregistered, a further message reaches
 * nobody.
 */
package tv.zenlemex.core.message;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.model.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Pushed messages reach the callbacks of registered owners and the listeners of their event. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    /**
     * This is the typed body: the JSON's errno and data.taskId fill these fields, as the
     * "onNewTaskReward:7" assertion shows.
     */
    public static class Reward {
        public String errno;
        public Data data;

        public static class Data {
            public String taskId;
        }
    }

    @Test
    public void deliversByEventToRegisteredOwnersAndListeners() {
        MessageManager manager = MessageCenter.getInstance();
        Object owner = new Object();
        List<String> tasks = new ArrayList<>();
        List<MessageEvent> raw = new ArrayList<>();
        // The callback below is subscribed under this owner, so unregistering the owner later also
        // removes the callback.
        manager.register(owner);
        manager.subscribe(new MessageCallback<Reward>(Reward.class) {
            @Override
            public void onMessage(MessageInfo info, Reward message) {
                tasks.add(info.event + ":" + message.data.taskId);
            }
        }, "onNewTaskReward", owner);
        String[] events = {"onNewTaskReward"};
        MessageListener listener = raw::add;
        manager.register(events, listener);

        MessageManager.dispatch("{\"event\":\"onNewTaskReward\",\"errno\":\"0\",\"data\":{\"taskId\":\"7\"}}");
        // No one listens for this event, so the counts asserted below stay at one.
        MessageManager.dispatch("{\"event\":\"onOther\",\"errno\":\"0\"}");
        // Delivery goes through the main looper, so the looper must be idled before the
        // assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList("onNewTaskReward:7"), tasks);
        assertEquals(1, raw.size());
        assertEquals("0", ((ResultBean) raw.get(0).body).errno);

        manager.unregister(owner);
        manager.unregister(events, listener);
        // This has the same event as before with task 8. Both counts stay at 1, which shows that
        // both unregister calls took effect.
        MessageManager.dispatch("{\"event\":\"onNewTaskReward\",\"errno\":\"0\",\"data\":{\"taskId\":\"8\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, tasks.size());
        assertEquals(1, raw.size());
    }
}
