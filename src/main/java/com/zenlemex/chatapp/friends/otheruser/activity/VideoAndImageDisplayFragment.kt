/*
 * Builds its views in code: a video view and an image view stacked full size, with the horizontal
 * gallery strip along the bottom edge. With a VideoDateBean that has a uid, it asks
 * VideoDateDetailViewModel for the gallery. Each delivery replaces the strip items and selects the
 * first. With only a video url, it plays that url directly and the strip stays empty. select marks
 * one item and hands it to show, which stops current playback and then plays the video or loads
 * the image.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.viewbinder.VideoDateGalleryBinder
import com.zenlemex.chatapp.match.activity.VideoDateDetailViewModel
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

/**
 * A dating user's intro video and photos, full screen, with the strip to switch between them
 * (arguments "extra_data": the VideoDateBean); or just one video ("key_video_url", e.g. my own
 * intro before it is saved).
 */
class VideoAndImageDisplayFragment : Fragment() {
    lateinit var videoView: TXCloudVideoView
    lateinit var imageView: ImageView
    lateinit var galleryView: RecyclerView
    private val adapter = MultiTypeAdapter()
    private val items = ArrayList<GalleryBean>()
    /**
     * Created lazily for the first video and reused for later ones; playback is stopped on every
     * switch and when the view goes.
     */
    private var player: TXVodPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        videoView = TXCloudVideoView(context)
        imageView = ImageView(context)
        galleryView = RecyclerView(context)
        galleryView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The binder reports taps by position. select checks the range, so a stale or NO_POSITION
        // index is ignored.
        adapter.register(GalleryBean::class.java, VideoDateGalleryBinder { position, _ -> select(position) })
        adapter.items = items
        galleryView.adapter = adapter
        return FrameLayout(context).apply {
            addView(videoView, FrameLayout.LayoutParams(-1, -1))
            addView(imageView, FrameLayout.LayoutParams(-1, -1))
            // Added last, so it draws above both media views; it is 72dp high.
            addView(galleryView, FrameLayout.LayoutParams(-1, AppUtils.dp2px(72f), Gravity.BOTTOM))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = arguments?.getParcelable<VideoDateBean>("extra_data")
        val videoUrl = arguments?.getString("key_video_url")
        // The uid path wins over key_video_url when both are given.
        if (data?.uid != null) {
            val viewModel = ViewModelProvider(this)[VideoDateDetailViewModel::class.java]
            viewModel.galleryInfo.observe(viewLifecycleOwner, Observer { gallery ->
                items.clear()
                items.addAll(gallery)
                adapter.notifyDataSetChanged()
                // With an empty gallery, select is never called and no playback starts.
                if (items.isNotEmpty()) select(0)
            })
            viewModel.loadGallery(data.uid)
        } else if (!videoUrl.isNullOrEmpty()) {
            show(GalleryBean(null, videoUrl))
        }
    }

    /** Shows the item at position (NO_POSITION: none) and marks it in the strip. */
    private fun select(position: Int) {
        // For example, with 3 items, positions 0 to 2 go through, while -1 or 3 return at once.
        if (position < 0 || position >= items.size) return
        // Exactly one item ends up selected, then the whole strip rebinds to show the mark.
        items.forEachIndexed { index, item -> item.isSelected = index == position }
        adapter.notifyDataSetChanged()
        show(items[position])
    }

    private fun show(item: GalleryBean) {
        // Any running video is stopped first, even when switching to a photo, so its sound does
        // not keep playing under the image.
        player?.stopPlay(true)
        if (item.isVideo) {
            // The image view sits above the video view, so hiding it is what reveals the video.
            imageView.visibility = View.GONE
            val vodPlayer = player ?: TXVodPlayer(requireContext()).also { player = it }
            vodPlayer.setLoop(true)
            vodPlayer.setPlayerView(videoView)
            vodPlayer.startPlay(item.videoUrl)
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoader.getInstance().loadImage(requireContext(), imageView, item.imgUrl)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback with the view; the player object stays in the field for a recreated view
        // to reuse.
        player?.stopPlay(true)
    }
}
