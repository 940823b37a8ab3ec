package com.jalrolix.keeng.videoinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.RestfulRequest;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.detail.adapter2.CommentAdapter;
import com.jalrolix.keeng.detail.adapter2.TrackListAdapter;
import com.jalrolix.keeng.detail.listener.DetailActionListener;
import com.jalrolix.keeng.event.VideoInfoEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.network.response.RestReplyComments;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lower half of the video panel: the video's title, singer, counts and like / share / comment
 * buttons, the panel's playlist when one is playing, the related videos and the first comments.
 * The full video info, related videos included, arrives through VideoInfoEvent once the player has
 * loaded the video.
 */
public class VideoInfoFragment extends BaseFragment implements DetailActionListener {

    private static final int SECTION_INFO = 0;
    private static final int SECTION_PLAYLIST = 1;
    private static final int SECTION_RELATED = 2;
    private static final int SECTION_COMMENTS = 3;
    private static final int COMMENT_PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private CommentAdapter<AllModel> infoAdapter;
    private TrackListAdapter trackAdapter;
    private CommentAdapter<AllModel> relatedAdapter;
    private CommentAdapter<ReplyComment> commentAdapter;
    private SectionsAdapter sectionsAdapter;

    private AllModel currentVideo;
    private VideoPlayerModel playerModel;
    private final List<AllModel> relatedVideos = new ArrayList<>();
    private final List<ReplyComment> comments = new ArrayList<>();
    private RestfulRequest commentRequest;
    private long commentsVideoId = -1;

    public static VideoInfoFragment newInstance() {
        Bundle args = new Bundle();
        VideoInfoFragment fragment = new VideoInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "VideoInfoFragment";
    }

    /**
     * A loading view over a single list, the same views as the search result layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_submit_detail;
    }

    /**
     * Shows a video's info; null clears the panel. With reload the related videos of the previous
     * video are dropped and the comments are requested again.
     */
    public void setVideo(AllModel model, boolean reload) {
        currentVideo = model;
        if (reload || model == null) {
            relatedVideos.clear();
        }
        if (sectionsAdapter == null) {
            return;
        }
        infoAdapter.setModel(model);
        sectionsAdapter.setSectionShown(SECTION_INFO, model != null);
        if (reload || model == null) {
            loadComments();
        }
        sectionsAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    /**
     * The panel plays a single video: the playlist section is removed.
     */
    public void hidePlaylist() {
        playerModel = null;
        if (sectionsAdapter == null) {
            return;
        }
        bindPlaylist();
        sectionsAdapter.notifyDataSetChanged();
    }

    /**
     * The panel plays a playlist: its items are listed with the current one selected, and the
     * current one is shown as the video.
     */
    public void setPlayerModel(VideoPlayerModel model) {
        playerModel = model;
        if (sectionsAdapter != null) {
            bindPlaylist();
        }
        AllModel current = null;
        if (model != null && model.getCurrentPosition() >= 0 && model.getCurrentPosition() < model.getVideoList().size()) {
            current = model.getVideoList().get(model.getCurrentPosition());
        }
        setVideo(current, true);
    }

    /**
     * The video that plays next when the current one ends without a playlist: the first related
     * video, or null when there is none.
     */
    public AllModel getFirstRelatedVideo() {
        return relatedVideos.isEmpty() ? null : relatedVideos.get(0);
    }

    private void bindPlaylist() {
        List<AllModel> videos = playerModel != null ? playerModel.getVideoList() : null;
        trackAdapter.setItems(videos);
        if (playerModel != null) {
            trackAdapter.setSelectedPosition(playerModel.getCurrentPosition());
        }
        sectionsAdapter.setSectionShown(SECTION_PLAYLIST, videos != null && !videos.isEmpty());
        // The auto-next switch applies only without a playlist; the player steps through a
        // playlist by itself.
        relatedAdapter.setAutoPlay(playerModel == null);
    }

    /**
     * Requests the first page of comments of the current video. The section shows its loading row
     * until the answer comes and is removed when there are no comments.
     */
    private void loadComments() {
        if (commentRequest != null) {
            commentRequest.cancel();
            commentRequest = null;
        }
        comments.clear();
        final AllModel video = currentVideo;
        if (video == null || video.getId() <= 0 || video.isYoutube()) {
            commentsVideoId = -1;
            sectionsAdapter.setSectionShown(SECTION_COMMENTS, false);
            return;
        }
        commentsVideoId = video.getId();
        commentAdapter.setContentId(String.valueOf(video.getId()));
        sectionsAdapter.setSectionShown(SECTION_COMMENTS, true);
        commentRequest = new KeengApiClient(activity).getStatusOfAll(1, COMMENT_PAGE_SIZE, video.getId(), video.getType(),
                new Response.Listener<RestReplyComments>() {
                    @Override
                    public void onResponse(RestReplyComments response) {
                        commentRequest = null;
                        comments.clear();
                        if (response != null) {
                            comments.addAll(response.getData());
                        }
                        sectionsAdapter.setSectionShown(SECTION_COMMENTS, !comments.isEmpty());
                        sectionsAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        commentRequest = null;
                        BzLog.logResponseError(tag, error);
                        sectionsAdapter.setSectionShown(SECTION_COMMENTS, false);
                        sectionsAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void openComments() {
        if (activity != null && currentVideo != null) {
            activity.showFeedCommentDialog(null, currentVideo, tag);
        }
    }

    /**
     * The like is applied at once and undone when the server rejects it or the request fails.
     */
    private void likeVideo(final AllModel model) {
        if (!LoginObject.isLogin(activity)) {
            showLoginDialog();
            return;
        }
        if (Utilities.hasLocalFile(model) && !Utilities.hasValidId(model)) {
            ToastUtils.showToast(activity,
                    activity.getString(R.string.notifi_like_media_offline, activity.getString(R.string.video)));
            return;
        }
        toggleVideoLike(model);
        new UserApi(activity).likeItem(model.getId(), model.getType(), 0L, new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null && !response.isSuccess(activity)) {
                    response.showErrorMessage(activity);
                    toggleVideoLike(model);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                ToastUtils.showToast(activity, R.string.connection_error);
                toggleVideoLike(model);
            }
        });
    }

    private void toggleVideoLike(AllModel model) {
        if (model.isLiked()) {
            model.unlike();
        } else {
            model.like();
        }
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Same request as the comment dialog's like; a failed request undoes the change.
     */
    private void likeComment(final ReplyComment reply) {
        if (!LoginObject.isLogin(activity)) {
            showLoginDialog();
            return;
        }
        if (reply == null || TextUtils.isEmpty(reply.getId())) {
            return;
        }
        toggleCommentLike(reply);
        long parentId = currentVideo != null ? currentVideo.getId() : 0;
        int parentType = currentVideo != null ? currentVideo.getType() : 0;
        new UserApi(activity).getLikeStatusUser(reply.getId(), parentId, parentType, reply.getUserID(), new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null && response.getDataOrLogout(activity) == null) {
                    response.showErrorMessage(activity);
                    toggleCommentLike(reply);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity, R.string.connection_error);
                toggleCommentLike(reply);
            }
        });
    }

    private void toggleCommentLike(ReplyComment reply) {
        if (reply.isLike()) {
            reply.unlike();
        } else {
            reply.like();
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VideoInfoEvent event) {
        if (event == null) {
            return;
        }
        if (sectionsAdapter != null) {
            AllModel media = event.getMedia();
            if (media != null) {
                // The loaded video replaces the list item it was opened from.
                currentVideo = media;
                infoAdapter.setModel(media);
                sectionsAdapter.setSectionShown(SECTION_INFO, true);
                relatedVideos.clear();
                for (AllModel item : media.getMediaList()) {
                    if (item != null && item.getType() == 3 && item.getId() != media.getId()) {
                        relatedVideos.add(item);
                    }
                }
                if (media.getId() != commentsVideoId) {
                    loadComments();
                }
            }
            VideoPlayerModel player = event.getVideoPlayer();
            if (player != null && player == playerModel) {
                trackAdapter.setSelectedPosition(player.getCurrentPosition());
            }
            if (event.isSignedIn() || event.isSignedOut()) {
                // Like states of the comments belong to the user.
                loadComments();
            }
            sectionsAdapter.notifyDataSetChanged();
        }
        EventBusHelper.getEventBus().removeStickyEvent(event);
    }

    @Override
    public void onTrackClick(View v, AllModel model, int pos) {
        if (activity == null || playerModel == null) {
            return;
        }
        playerModel.setCurrentPosition(pos);
        activity.onVideoPlayerChanged(playerModel, true);
    }

    @Override
    public void onShareClick(View v, String contentId) {
        // The comment footer: all comments.
        openComments();
    }

    @Override
    public void onPlayClick(AllModel model) {
        if (activity != null && model != null) {
            activity.openVideo(model);
        }
    }

    @Override
    public void onReplyClick(ReplyComment comment) {
        // Long press on a comment: copy, edit, delete and report are in the comment dialog.
        openComments();
    }

    @Override
    public void onReplyItemClick(ReplyComment comment, int pos) {
        likeComment(comment);
    }

    @Override
    public void onAvatarClick(ReplyComment comment) {
        if (activity != null && comment != null && comment.user != null) {
            activity.openUserInfo(comment.user);
        }
    }

    @Override
    public void onLikeClick(ReplyComment comment) {
        openComments();
    }

    @Override
    public void onExpandClick(ReplyComment comment) {
        if (comment != null) {
            comment.expand = true;
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentClick(AllModel model) {
        openComments();
    }

    @Override
    public void onProfileClick(ReplyComment reply) {
        // Replies are written in the comment dialog.
        openComments();
    }

    @Override
    public void onAnswerClick(AllModel model) {
        if (activity != null && model != null) {
            ShareHelper.shareModel(activity, model);
        }
    }

    @Override
    public void onMoreClick(AllModel model) {
        openComments();
    }

    @Override
    public void onFavoriteClick(AllModel model) {
        if (activity != null && model != null) {
            likeVideo(model);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        infoAdapter = new CommentAdapter<>(activity, 0);
        infoAdapter.setListener(this);
        trackAdapter = new TrackListAdapter(activity);
        trackAdapter.setListener(this);
        relatedAdapter = new CommentAdapter<>(activity, 1);
        relatedAdapter.setListener(this);
        relatedAdapter.setItems(relatedVideos);
        commentAdapter = new CommentAdapter<>(activity, 2);
        commentAdapter.setListener(this);
        commentAdapter.setItems(comments);
        // Comments longer than 3 lines are cut at the width left beside the avatar (85 dp, as in
        // the feed rows).
        commentAdapter.setMaxWidth(DeviceUtils.getScreenWidth(activity));
        commentAdapter.setIndent(DeviceUtils.dpToPx(activity, 85));

        sectionsAdapter = new SectionsAdapter(infoAdapter, trackAdapter, relatedAdapter, commentAdapter);
        sectionsAdapter.setSectionShown(SECTION_RELATED, true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        recyclerView.setAdapter(sectionsAdapter);

        // Anything set before the view existed is shown now.
        bindPlaylist();
        setVideo(currentVideo, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Nothing here loads as a whole; each section shows its own state.
        loadingView.hideLoading();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onDetach() {
        if (commentRequest != null) {
            commentRequest.cancel();
            commentRequest = null;
        }
        super.onDetach();
    }

    /**
     * Shows the sections' adapters one after another in one list. A section's view types are
     * offset by 1000 times its index, so each holder is created and bound by its own adapter. Any
     * change reported by a section redraws the whole list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_RANGE = 1000;
        private final RecyclerView.Adapter[] sections;
        private final boolean[] shown;

        SectionsAdapter(RecyclerView.Adapter... sections) {
            this.sections = sections;
            this.shown = new boolean[sections.length];
            RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            for (RecyclerView.Adapter section : sections) {
                section.registerAdapterDataObserver(observer);
            }
        }

        /**
         * Only records the flag; the list changes with the next notify call.
         */
        void setSectionShown(int index, boolean show) {
            shown[index] = show;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int i = 0; i < sections.length; i++) {
                if (shown[i]) {
                    count += sections[i].getItemCount();
                }
            }
            return count;
        }

        /**
         * Index of the section holding the position; position[0] is turned into the index inside
         * that section.
         */
        private int findSection(int[] position) {
            for (int i = 0; i < sections.length; i++) {
                if (!shown[i]) {
                    continue;
                }
                int count = sections[i].getItemCount();
                if (position[0] < count) {
                    return i;
                }
                position[0] -= count;
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            int[] local = {position};
            int section = findSection(local);
            return section * TYPE_RANGE + sections[section].getItemViewType(local[0]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return sections[viewType / TYPE_RANGE].onCreateViewHolder(parent, viewType % TYPE_RANGE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] local = {position};
            int section = findSection(local);
            sections[section].onBindViewHolder(holder, local[0]);
        }
    }
}
