/*
 * Shows one chat session's message list with an input bar, emoji and more-function panels, and
 * sends text, emoji, image, video, product and order messages. Each outgoing message is built as a
 * JSON body and wrapped in a ChatMessageAdapterModel. It is appended to the shared messages list,
 * stored in the session cache under its msgId and handed to the sender's onStatusChanged. Updates
 * reach the activity through the listener interfaces it implements; each finds a row by msgId,
 * changes it and notifies the adapter. onCreate binds the session, or first connects and matches a
 * service dimension. onPause, onResume and onDestroy detach the activity from the message manager,
 * sender and session observer, and reattach it.
 */
package com.synerel.vosapp.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.FixLinearLayoutManager;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.ThreadManager;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.panel.IPanelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.ChatEventListener;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.ChatSessionManager;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ItemStatusListener;
import com.synerel.vosapp.chat.MessageListener;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.adapter.AssociationAdapter;
import com.synerel.vosapp.chat.adapter.ChatMessageAdapter;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatUploadVideo;
import com.synerel.vosapp.chat.model.EmojiItem;
import com.synerel.vosapp.chat.model.GoodsInfo;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.model.TransferListModle;
import com.synerel.vosapp.chat.model.UploadStatus;
import com.synerel.vosapp.chat.model.VendorOrder;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatEmojiMessage;
import com.synerel.vosapp.chat.model.message.ChatImageMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderSkuMessage;
import com.synerel.vosapp.chat.model.message.ChatProductMessage;
import com.synerel.vosapp.chat.model.message.ChatTextMessage;
import com.synerel.vosapp.chat.model.message.ChatVideoMessage;
import com.synerel.vosapp.chat.view.AutoHidePanelRecyclerView;
import com.synerel.vosapp.chat.view.ChatGoodsDialogHolder;
import com.synerel.vosapp.chat.view.ChatInputEmojiPanel;
import com.synerel.vosapp.chat.view.ChatInputMorePanel;
import com.synerel.vosapp.chat.view.ChatInputView;
import com.synerel.vosapp.chat.view.ChatOrderDialogHolder;
import com.synerel.vosapp.chat.view.ChatSessionTypeView;
import com.synerel.vosapp.chat.view.ChatUnReadCountView;
import com.synerel.vosapp.chat.view.TransferServiceDialog;
import com.synerel.vosapp.chat.view.TransferNoticeDialog;
import com.synerel.vosapp.chat.view.MemberInfoDialog;
import com.synerel.vosapp.chat.view.QuickGuidePopWindow;
import com.synerel.vosapp.commons.logic.activity.VideoChooseActivity;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;
import com.synerel.vosapp.commons.logic.model.VideoBean;
import com.synerel.vosapp.commons.logic.video.upload.CosUploader;
import com.synerel.vosapp.commons.logic.video.upload.UploadRecordHolder;
import com.synerel.vosapp.commons.logic.video.upload.UploadRecord;

import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;
import chat.session.SessionInfo;
import quicksetting.QuickSettingEvent;

import event.ChatListRefreshEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

import app.presenter.CommonPresenter;

import notifier.UnreadNotifier;

import app.chat2.ChatPresenter;
import app.chat2.GoodsOrderPresenter;
import app.chat2.UploadPresenter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import listener.MessageActionListener;
import session.SessionUpdateListener;

/**
 * IM message activity
 */
public class ChatMessageActivity extends BaseActivity implements OnRefreshListener,
	ChatPresenter.HistoryListener, UploadPresenter.VideoUploadListener, MessageActionListener,
	GoodsOrderPresenter.GoodsListener, GoodsOrderPresenter.OrderListener, SessionUpdateListener,
	ChatPresenter.TransferListener, MessageListener, ChatSessionHolder {
	private TextView titleView;
	private ImageView memberJoinInfoView;
	private ChatInputView inputView;
	private LinearLayout titleLayout;
	private ChatSessionTypeView sessionTypeView;
	private LinearLayout associationLayout;
	private View associationCloseView;
	private RecyclerView associationList;
	private AssociationAdapter associationAdapter;
	private SmartRefreshLayout refreshLayout;
	// chat emoji panel
	private ChatInputEmojiPanel emojiPanel;
	// chat other function panel
	private ChatInputMorePanel morePanel;
	// message list
	private AutoHidePanelRecyclerView messageList;
	private FixLinearLayoutManager layoutManager;
	private ChatMessageAdapter messageAdapter;
	/**
	 * Built once in onStart. onBackPressed asks it to close an open panel before the activity
	 * handles back itself.
	 */
	private PanelSwitchHelper panelSwitchHelper;
	/**
	 * Loads older history for pull-to-refresh, loads the transfer list and performs agent
	 * transfers; onDestroy cancels its tasks.
	 */
	private ChatPresenter transferPresenter;
	/**
	 * Reports goods and order lookups back through the GoodsListener and OrderListener methods
	 * this activity implements.
	 */
	private GoodsOrderPresenter associationPresenter;

	/**
	 * Null until a session comes in the intent or is built from its extras. When the extras lack
	 * dimensionType it stays null, which the transfer item and pull-to-refresh check for.
	 */
	private ChatSession chatSession;

	/**
	 * Each CosUploader that uploadVideo starts without an exception is kept here, so onDestroy can
	 * cancel uploads still running.
	 */
	private final List uploaders = new ArrayList();

	/**
	 * Backing list given to ChatMessageAdapter. Each entry is a ChatMessageAdapterModel whose data
	 * is a ChatBaseMessage, and list order is display order.
	 */
	private List messages = new ArrayList();
	/**
	 * Gap in pixels between the bottom of the last laid-out row and the list's inner bottom edge,
	 * updated on every scroll. The panel helper subtracts it from its default scroll, so a short
	 * list is not pushed up by space it does not need.
	 */
	private int scrollOffset = 0;
	/**
	 * Lets onSessionUpdated scroll to the bottom once even when the user is not at the bottom, so
	 * the first load opens on the newest message.
	 */
	private boolean firstShow = true;

	private List dialogs = new ArrayList();
	/**
	 * onCreate already binds the session, so the first onResume after it returns early instead of
	 * attaching the listener and observer a second time.
	 */
	private boolean skipFirstResume = true;
	/**
	 * Last quick-answer model returned with request code 4. It is passed back to
	 * QuickAnswerChooseActivity the next time that screen opens.
	 */
	private ReplySentenceVO.FaqModle quickAnswerModel;
	/**
	 * Kept so that a transfer result or any message status refresh can dismiss the transfer list
	 * dialog.
	 */
	private TransferServiceDialog transferDialog;

	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_message);
		// initData creates the presenters and the association adapter that initListeners uses.
		initViews();
		// Runs after initViews because it sets a layout manager on associationList and may bind
		// the session, which writes to titleView and the panels that initViews looked up.
		initData();
		initListeners();
	}

	private void initListeners() {
		emojiPanel.setEmojiClickListener(emoji -> sendEmoji(emoji));
		
		// other function module, such as take photo , select order or select pic
		morePanel.setOnItemClickListener((adapterView, view, i, l) -> {
			// The position indexes the same getMoreFunctions list that bindSession gives to
			// morePanel. Both come from chatSession.dimensionType, so the item matches the tapped
			// cell.
			ChatInputMorePanel.MoreItem item = (ChatInputMorePanel.MoreItem) ChatMessageManager.getInstance().getMoreFunctions(chatSession.dimensionType).get(i);
			if (TextUtils.equals(item.getIconKey(), "more_func_recommend")) {
				ChatGoodsDialogHolder dialogHolder = new ChatGoodsDialogHolder(this);
				dialogHolder.setGoodsSelectListener(goodsInfo -> sendProduct(goodsInfo));
				VipDialog dialog = VipDialogFactory.CreateDialog(this, dialogHolder, "-1");
				VipDialogManager.getInstance().show(this, dialog);
				dialogs.add(dialog);
				CpEvent.trig("cs_index_messageInfo_recommand", ChatUtil.buildLogProperty());
			} else if (TextUtils.equals(item.getIconKey(), "more_func_order")) {
				ChatOrderDialogHolder dialogHolder = new ChatOrderDialogHolder(this);
				dialogHolder.setOrderSelectListener(order -> sendOrder(order));
				VipDialog dialog = VipDialogFactory.CreateDialog(this, dialogHolder, "-1");
				VipDialogManager.getInstance().show(this, dialog);
				dialogs.add(dialog);
				CpEvent.trig("cs_index_messageInfo_order", ChatUtil.buildLogProperty());
			} else if (TextUtils.equals(item.getIconKey(), "more_func_pic")) {
				// Both permission branches ask for a whole group with request code 5. The callback
				// opens the picker or camera only when permission is granted, and the map supplies
				// the text shown for a denied group.
				Map deniedMapping = new HashMap();
				deniedMapping.put("android.permission-group.STORAGE", "读取相册权限");
				checkPermissionByGroup(5,
					new String[]{"android.permission-group.STORAGE"}, new PickImagePermissionCallback(this, deniedMapping));
				CpEvent.trig("cs_index_messageInfo_photo", ChatUtil.buildLogProperty());
			} else if (TextUtils.equals(item.getIconKey(), "more_func_take_video")) {
				Intent intent = new Intent(this, VideoChooseActivity.class);
				intent.putExtra(VideoChooseActivity.EXTRA_SHOW_VIDEO_CAMERA, true);
				// The chooser answers through onActivityResult with request code 3, matching both
				// this extra and the code given to startActivityForResult.
				intent.putExtra("EXTRA_REQ_CODE", 3);
				intent.putExtra("EXTRA_REQ_MAX_DURATION", 30);
				intent.putExtra("EXTRA_REQ_MIN_DURATION", 2);
				intent.putExtra("EXTRA_REQ_CAPTURE_FIRST_FRAME", true);
				AgentConfig agentConfig = ChatMessageManager.getInstance().getAgentConfig();
				// Agent video settings are optional. Format and size are forwarded only when
				// non-empty, and the size string is turned into an integer before it is added.
				if (agentConfig != null && agentConfig.getVideoConfig() != null) {
					AgentConfig.VideoConfig videoConfig = agentConfig.getVideoConfig();
					if (!TextUtils.isEmpty(videoConfig.VIDEO_FORMAT)) {
						intent.putExtra(VideoChooseActivity.EXTRA_VIDEO_FORMAT, videoConfig.VIDEO_FORMAT);
					}
					if (!TextUtils.isEmpty(videoConfig.VIDEO_SIZE)) {
						intent.putExtra(VideoChooseActivity.EXTRA_VIDEO_SIZE, NumberUtils.stringToInteger(videoConfig.VIDEO_SIZE));
					}
				}
				startActivityForResult(intent, 3);
				CpEvent.trig("cs_index_messageInfo_video", ChatUtil.buildLogProperty());
			} else if (TextUtils.equals(item.getIconKey(), "more_func_takephoto")) {
				Map deniedMapping = new HashMap();
				deniedMapping.put("android.permission-group.CAMERA", "读取摄像头权限");
				checkPermissionByGroup(5, new String[]{"android.permission-group.CAMERA"}, new CameraPermissionCallback(this, deniedMapping));
				CpEvent.trig("cs_index_messageInfo_takePhoto", ChatUtil.buildLogProperty());
			} else if (TextUtils.equals(item.getIconKey(), "more_func_transfer")) {
				// The list arrives in onTransferListLoaded, and a failure arrives in
				// onTransferListError.
				if (chatSession == null) {
					return;
				}
				transferPresenter.loadTransferList(chatSession);
				CpEvent.trig("cs_index_messageInfo_transfer", ChatUtil.buildLogProperty());
			}
		});
		inputView.setOnSendTextListener(new ChatInputView.SendTextListener() {
			@Override
			public void onAssociationReset() {
				scrollToBottom(false);
			}

			@Override
			public void onAssociationFound(List items, String keyword) {
				// With more than one suggestion the list gets a fixed 235dp height and scrolls
				// inside it. A single suggestion uses wrap content, and none hides the panel.
				if (items.size() > 0) {
					associationAdapter.setKeyword(keyword);
					associationAdapter.updateItems(items);
					associationLayout.setVisibility(View.VISIBLE);
					if (items.size() > 1) {
						associationList.getLayoutParams().height = SDKUtils.dip2px(235);
					} else {
						associationList.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
					}
				} else {
					associationLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onQuickReplyClicked() {
				// Request code 4 brings the chosen model back to onActivityResult.
				Intent intent = new Intent(instance, QuickAnswerChooseActivity.class);
				if (quickAnswerModel != null) {
					intent.putExtra("QUICK_ANSWERS_MODLE", quickAnswerModel);
				}
				instance.startActivityForResult(intent, 4);
			}

			@Override
			public void onTextSent(String content) {
				// Only non-null content that is blank after trimming is rejected, so "  " shows a
				// toast and sends nothing.
				if (content != null && TextUtils.isEmpty(content.trim())) {
					ToastManager.show(instance, "不能发送空白消息");
					return;
				}
				ChatTextMessage message = new ChatTextMessage();
				ChatMessageManager.getInstance().initOutgoingMessage(message);
				Map data = new HashMap();
				data.put("tag", "text");
				data.put("text", content);
				// initOutgoingMessage has already run. parseContent fills the typed fields from
				// the same JSON string that appendMessage later sends as the request content.
				message.msg = JsonUtils.parseObj2Json(data);
				message.parseContent(message.msg);
				appendMessage(message, ChatMessageAdapterModel.TYPE_TEXT);
			}

			@Override
			public void onAssociationClosed() {
				associationAdapter.setKeyword("");
				associationAdapter.updateItems(new ArrayList());
				associationLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFaqChosen(ReplySentenceVO.FaqModle item) {
				// The FAQ text is always sent. An image follows when img is set, and only when
				// there is no image does a video with both a cover and a video URL go out.
				ChatTextMessage message = new ChatTextMessage();
				ChatMessageManager.getInstance().initOutgoingMessage(message);
				Map data = new HashMap();
				data.put("tag", "text");
				data.put("text", item.content);
				message.msg = JsonUtils.parseObj2Json(data);
				message.parseContent(message.msg);
				appendMessage(message, ChatMessageAdapterModel.TYPE_TEXT);
				if (!TextUtils.isEmpty(item.img)) {
					ChatImageMessage imageMessage = new ChatImageMessage();
					ChatMessageManager.getInstance().initOutgoingMessage(imageMessage);
					Map imageData = new HashMap();
					imageData.put("tag", "image");
					imageData.put("src", item.img);
					imageMessage.msg = JsonUtils.parseObj2Json(imageData);
					imageMessage.parseContent(imageMessage.msg);
					appendMessage(imageMessage, ChatMessageAdapterModel.TYPE_IMAGE);
				} else if (!TextUtils.isEmpty(item.video_cover_url) && !TextUtils.isEmpty(item.video)) {
					ChatVideoMessage chatVideoMessage = new ChatVideoMessage();
					ChatMessageManager.getInstance().initOutgoingMessage(chatVideoMessage);
					chatVideoMessage.thumbnail = item.video_cover_url;
					chatVideoMessage.video = item.video;
					// The FAQ video is already hosted, so it is marked uploaded and handed
					// straight to the sender. It gets no row in the list and no session cache
					// entry.
					chatVideoMessage.uploadStatus = UploadStatus.UPLOAD_SUCCESS;
					Map videoData = new HashMap();
					videoData.put("tag", "video");
					videoData.put("thumbnail", chatVideoMessage.thumbnail);
					videoData.put("video", chatVideoMessage.video);
					String body = JsonUtils.parseObj2Json(videoData);
					chatVideoMessage.msg = body;
					chatVideoMessage.parseContent(chatVideoMessage.msg);
					SessionInfo request = new SessionInfo();
					request.content = body;
					request.msgId = chatVideoMessage.msgId;
					request.session = chatSession;
					ChatMessageManager.getInstance().getSender().onStatusChanged(request);
				}
			}
		});
		memberJoinInfoView.setOnClickListener(view -> showUserInfo(view));
		refreshLayout.setOnRefreshListener(this);
		messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Example: a height of 1000, bottom padding of 20 and a last-child bottom of 700
				// give an offset of 280. A child that reaches into the padding gives a negative
				// value.
				if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
					int realLastVisibleViewIndex = recyclerView.getChildCount();
					if (realLastVisibleViewIndex > 0) {
						View lastView = recyclerView.getChildAt(realLastVisibleViewIndex - 1);
						int bottom = lastView.getBottom();
						int height = messageList.getHeight();
						int padding = messageList.getPaddingBottom();
						scrollOffset = height - padding - bottom;
					}
				}
				// fix unread count
				if ((messageList.computeVerticalScrollExtent() + messageList.computeVerticalScrollOffset()) >=
					messageList.computeVerticalScrollRange()) {
					// Extent plus offset reaching the range means the list is scrolled to its end,
					// where the new-message notice is dismissed.
					inputView.dismissCountNotice();
				}
			}
		});
		associationCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				associationAdapter.setKeyword("");
				associationAdapter.updateItems(new ArrayList());
				associationLayout.setVisibility(View.GONE);
				// Unlike onAssociationClosed, closing with this button also tells the input view
				// through setClockAssociation(true).
				inputView.setClockAssociation(true);
			}
		});
		// Tapping a suggestion only selects it in the input view. The send button first clears and
		// hides the panel, then passes the item to the input view to send.
		associationAdapter.setListener(new AssociationAdapter.AssociationItemListener() {
			@Override
			public void onItemClick(ReplySentenceVO.FaqModle item) {
				inputView.onItemSelected(item);
			}

			@Override
			public void onSendClick(ReplySentenceVO.FaqModle item) {
				associationAdapter.setKeyword("");
				associationAdapter.updateItems(new ArrayList());
				associationLayout.setVisibility(View.GONE);
				inputView.onItemSend(item);
			}
		});
	}

	/**
	 * 初始化底部面板切换
	 */
	private void initPanelSwitch() {
		// onStart runs on every return to the foreground. The null check keeps later calls from
		// building a second helper.
		if (panelSwitchHelper == null) {
			panelSwitchHelper = new PanelSwitchHelper.Builder(this)
				.addKeyboardStateListener((visible, height) -> onKeyboardChanged(visible, height))
				.addPanelChangeListener(new OnPanelChangeListener() {
					@Override
					public void onPanel(IPanelView panelView) {
						// Opening a panel swaps the input bar icons to offer the other choices. It
						// also scrolls to the bottom so the newest message stays above the panel.
						if (panelView instanceof ChatInputEmojiPanel) {
							// 表情面板
							inputView.showKeyboardIcon();
							inputView.showMoreIcon();
							emojiPanel.requestEmoji();
							scrollToBottom(false);
							CpEvent.trig("cs_index_messageInfo_emotion", ChatUtil.buildLogProperty());
						} else if (panelView instanceof ChatInputMorePanel) {
							inputView.showMoreCloseIcon();
							inputView.showEmojiIcon();
							scrollToBottom(false);
							CpProperty property = ChatUtil.buildLogProperty();
							property.put("type", "1");
							CpEvent.trig("cs_index_messageInfo_unfold", property);
						}
					}

					@Override
					public void onNone() {
						inputView.showEmojiIcon();
						inputView.showMoreIcon();
					}

					@Override
					public void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height) {

					}

					@Override
					public void onKeyboard() {
						inputView.showEmojiIcon();
						inputView.showMoreIcon();
						scrollToBottom(false);
					}
				})
				.addContentScrollMeasurer(new ContentScrollMeasurer() {
					@Override
					public int getScrollDistance(int defaultScrollHeight) {
						// Example: a default scroll of 600 with a scrollOffset of 280 moves the
						// content by only 320, because 280 pixels below the last row were empty.
						return defaultScrollHeight - scrollOffset;
					}

					@Override
					public int getScrollViewId() {
						return R.id.message_list;
					}
				})
				.build();
			if (messageList != null) {
				messageList.setPanelSwitchHelper(panelSwitchHelper);
			}
		}
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(view -> onBackClick(view));
		titleView = (TextView) findViewById(R.id.tv_title);
		memberJoinInfoView = (ImageView) findViewById(R.id.iv_member_join_info);
		inputView = (ChatInputView) findViewById(R.id.input_view);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		sessionTypeView = (ChatSessionTypeView) findViewById(R.id.tv_message_status);
		associationLayout = (LinearLayout) findViewById(R.id.fl_association_content);
		associationCloseView = findViewById(R.id.image_close_association);
		associationList = (RecyclerView) findViewById(R.id.association_list);
		emojiPanel = (ChatInputEmojiPanel) findViewById(R.id.panel_emoji);
		morePanel = (ChatInputMorePanel) findViewById(R.id.panel_more);
		messageList = (AutoHidePanelRecyclerView) findViewById(R.id.message_list);
		layoutManager = new FixLinearLayoutManager(this, RecyclerView.VERTICAL, false);
		messageList.setLayoutManager(layoutManager);
		// adapter
		messageAdapter = new ChatMessageAdapter(this, messages);
		messageAdapter.setActionListener(this);
		messageList.setAdapter(messageAdapter);
		// Change animations are turned off so that repeated per-row notifications, such as upload
		// progress, redraw a row in place instead of cross-fading it.
		if (messageList.getItemAnimator() != null) {
			((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setEnableNestedScroll(false);
		// Needs inputView and messageList already looked up, since it updates the unread notice
		// and reads the list's scroll state.
		refreshUnreadCount();
		// Posted so it runs after the first layout pass, when titleLayout has a real width for
		// updateTitleWidth.
		titleLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshSessionType();
				updateTitleWidth();
			}
		});
	}

	private void initData() {
		// Registered before the intent check, so the unregister in onDestroy always has a matching
		// registration.
		VipEventbus.getDefault().register(this, QuickSettingEvent.class);
		if(getIntent() == null) {
			return;
		}
		ChatMessageManager.getInstance().setMessageStore(this);
		transferPresenter = new ChatPresenter(this, this);
		transferPresenter.setHistoryListener(this);
		transferPresenter.setTransferListener(this);
		associationPresenter = new GoodsOrderPresenter(this);
		associationPresenter.setGoodsListener(this);
		associationPresenter.setOrderListener(this);
		associationList.setLayoutManager(new LinearLayoutManager(instance));
		associationAdapter = new AssociationAdapter(instance, null);
		associationList.setAdapter(associationAdapter);
		// A whole ChatSession in the extra is used as it is. Otherwise initSessionFromIntent
		// assembles the session from separate extras.
		Serializable serializable = getIntent().getSerializableExtra("chat_session");
		if(serializable instanceof ChatSession) {
			chatSession = (ChatSession) serializable;
			ServiceDimension serviceDimension = ChatSessionManager2.getInstance().getDimension();
			// If the session belongs to the currently chosen service dimension it binds at once.
			// Otherwise a progress dialog shows while the manager connects, and onSessionReady
			// switches the dimension before binding.
			boolean isCurrent = ChatSessionManager2.getInstance().matchesDimension(chatSession, serviceDimension);
			if(!isCurrent) {
				SimpleProgressDialog.show(this);
				ChatSessionManager.getInstance().connect(this, () -> onSessionReady());
			} else {
				bindSession();
			}
		} else {
			initSessionFromIntent(getIntent());
		}
	}

	/**
	 * The goods info is already known, so hasLoadedGoods is set and only the goodsId travels in
	 * the product-card body.
	 */
	private void sendProduct(GoodsInfo goodsInfo) {
	    ChatProductMessage message = new ChatProductMessage();
	    message.goodsInfo = goodsInfo;
	    message.hasLoadedGoods = true;
	    ChatMessageManager.getInstance().initOutgoingMessage(message);
	    Map data = new HashMap();
	    data.put("tag", "product-card");
	    Map product = new HashMap();
	    product.put("goodsId", goodsInfo.goodsId);
	    data.put("product", product);
	    message.msg = JsonUtils.parseObj2Json(data);
	    message.parseContent(message.msg);
	    appendMessage(message, ChatMessageAdapterModel.TYPE_PRODUCT);
	}

	/**
	 * Only orderSn goes into the card body. The selected order stays on the message, and
	 * hasLoadedOrder marks it as loaded.
	 */
	private void sendOrder(VendorOrder order) {
	    ChatOrderMessage message = new ChatOrderMessage();
	    message.vendorOrder = order;
	    message.hasLoadedOrder = true;
	    ChatMessageManager.getInstance().initOutgoingMessage(message);
	    Map data = new HashMap();
	    data.put("tag", "order-sku-card");
	    data.put("cardType", "order");
	    Map orderMap = new HashMap();
	    orderMap.put("orderSn", order.orderSn);
	    data.put("order", orderMap);
	    message.msg = JsonUtils.parseObj2Json(data);
	    message.parseContent(message.msg);
	    appendMessage(message, ChatMessageAdapterModel.TYPE_ORDER);
	}

	/**
	 * Builds a session from separate string extras and parses emojiVersion from its string form.
	 * Without dimensionType it returns, leaving chatSession null and nothing bound. Otherwise the
	 * session is bound after connect, through onShopSessionReady and checkServiceDimension.
	 */
	public void initSessionFromIntent(Intent intent) {
		String dimensionType = intent.getStringExtra("dimensionType");
		String storeId = intent.getStringExtra("storeId");
		String storeCode = intent.getStringExtra("vendorCode");
		String brandStoreSn = intent.getStringExtra("brandStoreSn");
		String userId = intent.getStringExtra("userId");
		String emojiVersion = intent.getStringExtra("emojiVersion");
		if(TextUtils.isEmpty(dimensionType)) {
			return;
		}
		chatSession = new ChatSession();
		chatSession.dimensionType = dimensionType;
		chatSession.storeId = storeId;
		chatSession.vendorCode = storeCode;
		chatSession.brandStoreSn = brandStoreSn;
		chatSession.userId = userId;
		chatSession.emojiVersion = NumberUtils.stringToInteger(emojiVersion);
		SimpleProgressDialog.show(this);
		ChatSessionManager.getInstance().connect(this, () -> onShopSessionReady());
	}

	/**
	 * Does the same as onShopSessionReady: it closes the progress dialog, then picks the matching
	 * dimension, which binds the session.
	 */
	private void onSessionReady() {
		SimpleProgressDialog.dismiss();
		checkServiceDimension();
	}

	private void sendEmoji(EmojiItem item) {
		ChatEmojiMessage emojiMessage = new ChatEmojiMessage();
		ChatMessageManager.getInstance().initOutgoingMessage(emojiMessage);
		Map data = new HashMap();
		data.put("tag", "agent-emoji");
		data.put("emoji", item.getEmoji());
		data.put("emojiUrl", item.getEmojiUrl());
		emojiMessage.msg = JsonUtils.parseObj2Json(data);
		emojiMessage.parseContent(emojiMessage.msg);
		appendMessage(emojiMessage, ChatMessageAdapterModel.TYPE_EMOJI);
	}

	/**
	 * keyboard shown or hidden
	 */
	private void onKeyboardChanged(boolean visible, int height) {
		// The first positive height seen while the manager's mode is 0 is stored as the mode and
		// saved under KEYBOARD_HEIGHT; later heights are ignored.
		if(height > 0) {
			if(ChatMessageManager.getInstance().getMode() == 0) {
				ChatMessageManager.getInstance().setMode(height);
				PreferencesUtils.putValue(PreferencesUtils.KEYBOARD_HEIGHT, height);
			}
		}
		if(!visible) {
			// keyboard close
			inputView.setAssociationGone();
		} else {
			inputView.setAssociationKeybordShow(instance);
			inputView.dismissCountNotice();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Panel switching is set up here rather than in onCreate, and initPanelSwitch ignores
		// repeat calls.
		initPanelSwitch();
		CpPage.enter(new CpPage(this, "cs_index_messageInfo_pageView"));
	}

	@Override
	protected void onDestroy() {
		// Teardown runs in this order: the adapter is detached, the sender gets onMessageSent, and
		// the manager is reset. Then pending presenter tasks and uploads are cancelled, and the
		// session observer gets onItemChanged.
		super.onDestroy();
		VipEventbus.getDefault().unregister(this, QuickSettingEvent.class);
		messageList.setAdapter(null);
		ChatEventListener sender = ChatMessageManager.getInstance().getSender();
		if(sender != null) {
			sender.onMessageSent(this);
		}
		ChatMessageManager.getInstance().reset();
		if(transferPresenter != null) {
			transferPresenter.cancelAllTask();
		}
		if(!uploaders.isEmpty()) {
			Iterator iterator = uploaders.iterator();
			while (iterator.hasNext()) {
				CosUploader uploader = (CosUploader) iterator.next();
				uploader.cancel();
			}
		}
		ItemStatusListener observer = ChatSessionManager2.getInstance().createSessionObserver();
		if(observer != null) {
			observer.onItemChanged(this);
		}
	}

	/**
	 * Called by the event bus for the QuickSettingEvent registered in initData; the event's
	 * enabled flag goes to the input view.
	 */
	public void onEventMainThread(QuickSettingEvent event) {
		if(event != null) {
			inputView.onCheckedChanged(event.enabled);
		}
	}

	private void onShopSessionReady() {
		SimpleProgressDialog.dismiss();
		checkServiceDimension();
	}

	/**
	 * Only the first compressed path is sent, and an empty list sends nothing.
	 */
	private void sendPickedImages(List images) {
		if (!SDKUtils.isEmpty(images)) {
			ChatImageMessage message = new ChatImageMessage();
			ChatMessageManager.getInstance().initOutgoingMessage(message);
			Map data = new HashMap();
			data.put("tag", "image");
			data.put("src", (String) images.get(0));
			message.msg = JsonUtils.parseObj2Json(data);
			message.parseContent(message.msg);
			appendMessage(message, ChatMessageAdapterModel.TYPE_IMAGE);
		}
	}

	/**
	 * Same steps as sendPickedImages, for the camera photo compressed from cameraFile.
	 */
	private void sendCapturedImages(List images) {
		if (!SDKUtils.isEmpty(images)) {
			ChatImageMessage message = new ChatImageMessage();
			ChatMessageManager.getInstance().initOutgoingMessage(message);
			Map data = new HashMap();
			data.put("tag", "image");
			data.put("src", (String) images.get(0));
			message.msg = JsonUtils.parseObj2Json(data);
			message.parseContent(message.msg);
			appendMessage(message, ChatMessageAdapterModel.TYPE_IMAGE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing pauses the sender's pulling (onError) and leaves the observer. onResume adds
		// the listener again (onMessageReceived) and resumes the pulling (onSessionEnd).
		ChatEventListener chatMessageSender = ChatMessageManager.getInstance().getSender();
		if(chatMessageSender != null) {
			chatMessageSender.onError();
		}
		ItemStatusListener observer = ChatSessionManager2.getInstance().createSessionObserver();
		if(observer != null) {
			observer.onItemChanged(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(skipFirstResume) {
			skipFirstResume = false;
			return;
		}
		// If the shared dimension changed while the screen was paused, the first cached dimension
		// with this session's dimensionType becomes current again and both list events are posted.
		// The session is not rebound.
		if(chatSession != null) {
			ChatMessageManager.getInstance().setChatSession(chatSession);
			ServiceDimension serviceDimension = ChatSessionManager2.getInstance().getDimension();
			boolean isCurrent = ChatSessionManager2.getInstance().matchesDimension(chatSession, serviceDimension);
			if(!isCurrent) {
				List dimensions = ChatSessionManager2.getInstance().getSessionsCache();
				if(!SDKUtils.isEmpty(dimensions)) {
					ServiceDimension newDimension = null;
					for (ServiceDimension dimension : (List<ServiceDimension>) dimensions) {
						if(TextUtils.equals(dimension.dimensionType, chatSession.dimensionType)) {
							newDimension = dimension;
							break;
						}
					}
					if (newDimension != null) {
						ChatSessionManager2.getInstance().setDimension(newDimension);
						VipEventbus.getDefault().post(new ChatListRefreshEvent());
						VipEventbus.getDefault().post(new SessionListEvent());
					}
				}
			}
		}
		ChatMessageManager.getInstance().setMessageStore(this);
		// Unlike bindSession, resuming calls onItemSelected and onMessageReceived but not
		// onSessionStart.
		ItemStatusListener observer = ChatSessionManager2.getInstance().createSessionObserver();
		if(observer != null) {
			observer.onItemSelected(this);
		}
		ChatEventListener chatMessageSender = ChatMessageManager.getInstance().getSender();
		if(chatMessageSender != null) {
			chatMessageSender.onMessageReceived(this);
			chatMessageSender.onSessionEnd();
		}
	}

	/**
	 * Opens the member dialog even when chatSession is null; the uid is logged only when a session
	 * exists.
	 */
	private void showUserInfo(View view) {
		MemberInfoDialog dialogView = new MemberInfoDialog(this, chatSession);
		VipDialog dialog = VipDialogFactory.CreateDialog(this, dialogView, "-1");
		VipDialogManager.getInstance().show(this, dialog);
		dialogs.add(dialog);
		CpProperty property = ChatUtil.buildLogProperty();
		if(chatSession != null) {
			property.put("uid", chatSession.userId);
		}
		CpEvent.trig("cs_index_messageInfo_userInfo", property);
	}

	/**
	 * Shows the type view only when a primary session for the current dimension equals this one.
	 * No match, or an empty list, hides it.
	 */
	private void refreshSessionType() {
		List types = ChatSessionManager2.getInstance().getPrimarySessionsForDimension();
		if(!types.isEmpty()) {
			Iterator iterator = types.iterator();
			while (iterator.hasNext()) {
				ChatSession session = (ChatSession) iterator.next();
				if(session.equals(chatSession)) {
					sessionTypeView.setChatSession(session, false);
					return;
				}
			}
			sessionTypeView.setVisibility(View.GONE);
		} else {
			sessionTypeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reserves room for the session type label: 84dp when its text is longer than four characters,
	 * 64dp otherwise, and nothing when the label is hidden. Example: a 600px layout with a visible
	 * five-character label leaves 600 minus dip2px(84) for the title.
	 */
	private void updateTitleWidth() {
		int width = titleLayout.getWidth();
		int titleWidth = sessionTypeView.getText().length() > 4 ? SDKUtils.dip2px(84) : SDKUtils.dip2px(64);
		int sessionWidth = sessionTypeView.getVisibility() == View.VISIBLE ? titleWidth : 0;
		titleView.setMaxWidth(width - sessionWidth);
	}

	/**
	 * Needs chatSession set, since it compares dimensionType. If the cache is empty or no cached
	 * dimension matches, bindSession is not called and the screen stays unbound.
	 */
	private void checkServiceDimension() {
		List serviceDimensions = ChatSessionManager2.getInstance().getSessionsCache();
		if (!SDKUtils.isEmpty(serviceDimensions)) {
			ServiceDimension newDimension = null;
			Iterator iterator = serviceDimensions.iterator();
			while (iterator.hasNext()) {
				ServiceDimension dimension = (ServiceDimension) iterator.next();
				if(TextUtils.equals(dimension.dimensionType, chatSession.dimensionType)) {
					newDimension = dimension;
					break;
				}
			}
			if(newDimension != null) {
				ChatSessionManager2.getInstance().setDimension(newDimension);
				VipEventbus.getDefault().post(new ChatListRefreshEvent());
				VipEventbus.getDefault().post(new SessionListEvent());
				bindSession();
			}
		}
	}

	/**
	 * The badge text caps at 99: a total of 150 gives "99+", 5 gives "5", and 0 gives an empty
	 * string.
	 */
	private void refreshUnreadCount() {
		ChatUnReadCountView countView = (ChatUnReadCountView) findViewById(R.id.total_unread_view);
		int total = ChatSessionManager2.getInstance().getTotalUnreadCount();
		String text = total > 99 ? "99+" : total > 0 ? String.valueOf(total) : "";
		countView.setUnReadCount(text);

		refreshSessionType();
		updateTitleWidth();

		if(total > 0) {
			UnreadNotifier.getInstance(instance).show(instance);
		}

		// Only the first primary session equal to this one counts, and its unreadCount string is
		// parsed to an integer.
		int currentUnread = 0;
		Iterator iterator = ChatSessionManager2.getInstance().getPrimarySessions().iterator();
		while (iterator.hasNext()) {
			ChatSession session = (ChatSession) iterator.next();
			if(session != null && session.equals(chatSession)) {
				currentUnread += NumberUtils.stringToInteger(session.unreadCount);
				break;
			}
		}
		// The notice is hidden when nothing is unread or when the list is already at its end.
		inputView.updateMessage(String.valueOf(currentUnread), (currentUnread <= 0 ||
			(messageList.computeVerticalScrollExtent() + messageList.computeVerticalScrollOffset()) >=
			messageList.computeVerticalScrollRange()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Requires a non-null chatSession and a sender. The session is set on the manager before the
	 * sender and observer are attached. Then the title and panels are filled for its emoji version
	 * and dimension type.
	 */
	private void bindSession() {
		ChatMessageManager.getInstance().setChatSession(chatSession);
		ChatEventListener chatMessageSender = ChatMessageManager.getInstance().getSender();
		// 绑定消息监听
		chatMessageSender.onMessageReceived(this);
		chatMessageSender.onSessionStart();
		ChatSessionManager2.getInstance().createSessionObserver().onItemSelected(this);
		titleView.setText(chatSession.nickName);
		emojiPanel.setData(chatSession.emojiVersion, ChatMessageManager.getInstance().getMessageList());
		morePanel.setData(ChatMessageManager.getInstance().getMoreFunctions(chatSession.dimensionType));
	}

	@Override
	public void onBackPressed() {
		// borrow back event from system , if PanelSwitchHelper has opened panel, close it.
		if (panelSwitchHelper != null && panelSwitchHelper.hookSystemBackByPanelSwitcher()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void receiveSessions() {
		refreshUnreadCount();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guide shows only when quick association is on (default true) and has not been shown
		// yet. showGuide marks it done after the first display.
		if (hasFocus) {
			// check association setting
			boolean showGuide = new VipPreference(instance).getPrefBoolean(PreferencesUtils.QUICK_OPEN_ASSOCIATION, true);
			if (!showGuide) {
				return;
			}
			showGuide(instance);
		}
	}

	/**
	 * 关联关系提示
	 * @param context
	 */
	public void showGuide(Context context) {
		boolean isDone = new VipPreference(context).getPrefBoolean(PreferencesUtils.CHAT_MESSAGE_GUIDE, false);
		if (isDone) {
			return;
		}
		QuickGuidePopWindow guideDialog = new QuickGuidePopWindow(context);
		guideDialog.show(context, inputView.getInputQuick());
		new VipPreference(context).setPrefBoolean(PreferencesUtils.CHAT_MESSAGE_GUIDE, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Any exception in these branches is printed, the progress
		// dialog is dismissed and a toast is shown.
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Code 0 is the image picker. The content URI string itself is compressed, and the
				// result arrives in sendPickedImages.
				if (requestCode == 0) {
					Uri uri = data.getData();
					if (uri != null) {
						String path = uri.toString();
						if(TextUtils.isEmpty(path)) {
							ToastManager.show(this, "选择图片失败！");
							return;
						}
						SimpleProgressDialog.show(this, "图片压缩中，请稍后...");
						List images = new ArrayList();
						images.add(path);
						CommonPresenter urlLoader = new CommonPresenter(this);
						urlLoader.setUrlListener(urls -> sendPickedImages(urls));
						urlLoader.compressImages(images);
					}
				} else if (requestCode == 1) {
					SimpleProgressDialog.show(this, "图片压缩中，请稍后...");
					List images = new ArrayList();
					images.add(cameraFile.getAbsolutePath());
					CommonPresenter urlLoader = new CommonPresenter(this);
					urlLoader.setUrlListener(urls -> sendCapturedImages(urls));
					urlLoader.compressImages(images);
				} else if (requestCode == 3) {
					if (data == null) {
						return;
					}
					Serializable serializable = data.getSerializableExtra("EXTRA_RES_VIDEO_BEAN");
					if (!(serializable instanceof VideoBean)) {
						return;
					}
					VideoBean videoBean = (VideoBean) serializable;
					String videoUrl = videoBean.videoUrl;
					MediaMetadataRetriever retr = new MediaMetadataRetriever();
					Bitmap bitmap;
					try {
						retr.setDataSource(videoUrl);
						bitmap = retr.getFrameAtTime();
					} finally {
						retr.release();
					}
					// If no temp file can be created, the video is dropped without a message.
					File file = BitmapUtils.createDataTempPicFile();
					if (file != null) {
						BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 100);
						ChatVideoMessage message = new ChatVideoMessage();
						ChatMessageManager.getInstance().initOutgoingMessage(message);
						message.thumbnail = file.getAbsolutePath();
						message.video = videoUrl;
						// The row starts in PREPARE_UPLOAD with a body that holds only the tag.
						// Unlike appendMessage, nothing is sent yet; onVideoUploaded later builds
						// the full body with both URLs and sends it.
						message.uploadStatus = UploadStatus.PREPARE_UPLOAD;
						Map videoData = new HashMap();
						videoData.put("tag", "video");
						message.msg = JsonUtils.parseObj2Json(videoData);
						ChatMessageAdapterModel wrapper = new ChatMessageAdapterModel();
						wrapper.type = ChatMessageAdapterModel.TYPE_VIDEO;
						wrapper.data = message;
						messages.add(wrapper);
						messageAdapter.notifyItemsChanged(messages.size() - 1);
						scrollToBottom(false);
						// The same message object goes into both the list and the session cache.
						// Changes made through either, such as onImageUploaded setting the
						// thumbnail, show in the row.
						ChatMessageManager.getInstance().getSessionCache(chatSession).put(message.msgId, message);
					}
				} else if (requestCode == 4) {
					quickAnswerModel = (ReplySentenceVO.FaqModle) data.getParcelableExtra("QUICK_ANSWERS_MODLE");
					boolean quickAnswersModleSend = data.getBooleanExtra("QUICK_ANSWERS_MODLE_SEND", false);
					if (quickAnswersModleSend) {
						if (quickAnswerModel != null) {
							inputView.onItemSend(quickAnswerModel);
						}
					} else if (quickAnswerModel != null) {
						inputView.onItemSelected(quickAnswerModel);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				SimpleProgressDialog.dismiss();
				ToastManager.show(this, "发送失败");
			}
		}
	}

	@Override
	public void onRefresh() {
		// Redraws all rows only when this activity's session is the one the manager currently
		// holds.
		if(chatSession != null && chatSession.equals(ChatMessageManager.getInstance().getChatSession())) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public List getMessageList() {
		if(messages == null) {
			messages = new ArrayList();
		}
		return messages;
	}

	private void scrollToBottomNow(boolean smooth) {
		if(messageList != null) {
			if(smooth) {
				// 10,000,000 pixels exceeds any real content height, so the list scrolls until it
				// can go no further, which is its end.
				messageList.smoothScrollBy(0, 10000000);
			} else {
				messageList.scrollBy(0, 10000000);
			}
		}
	}

	public void scrollToBottom(boolean smooth) {
		scrollToBottomDelayed(smooth, 0);
	}

	/**
	 * With no delay argument the delay defaults to 300 ms. scrollToBottom passes 0, which still
	 * posts the scroll, so it runs after the work already on the UI thread.
	 */
	public void scrollToBottomDelayed(boolean smooth, int... delay) {
		messageList.postDelayed(() -> scrollToBottomNow(smooth), (delay != null && delay.length > 0 ? delay[0] : 300));
	}

	/**
	 * Linear scan by msgId that returns the first match, or null when none matches or the list is
	 * empty.
	 */
	private ChatBaseMessage findMessageById(String id) {
		if (messages.isEmpty()) {
			return null;
		}
		Iterator iterator = messages.iterator();
		while (iterator.hasNext()) {
			ChatMessageAdapterModel wrapper = (ChatMessageAdapterModel) iterator.next();
			ChatBaseMessage message = (ChatBaseMessage) wrapper.data;
			if(TextUtils.equals(id, message.msgId)) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Any status refresh also dismisses an open transfer dialog. A non-null status is written to
	 * the matching message, and the row refresh is queued on the list's thread. If no message
	 * matches, index stays 0 and the first row is notified.
	 */
	@Override
	public void refreshMessage(String messageId, MessageStatus status) {
		if(transferDialog != null) {
			transferDialog.dismiss();
		}
		List list = messages;
		if (list.isEmpty()) {
			return;
		}
		int index = 0;
		try {
			for (ChatMessageAdapterModel wrapper : (List<ChatMessageAdapterModel>) list) {
				ChatBaseMessage message = (ChatBaseMessage) wrapper.data;
				if (TextUtils.equals(messageId, message.msgId)) {
					if (status != null) {
						message.messageStatus = status;
					}
					index = list.indexOf(wrapper);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int position = index;
		messageList.post(() -> refreshItem(position));
	}

	private void refreshItem(int index) {
		messageAdapter.notifyItemsChanged(index);
	}

	/**
	 * A null model shows nothing. Confirming the onTransferVip choice sends a command through
	 * transferToVendor. Confirming an agent calls the presenter, whose outcome arrives in
	 * onTransferResult or onTransferError.
	 */
	@Override
	public void onTransferListLoaded(TransferListModle model) {
		if (model != null) {
			transferDialog = new TransferServiceDialog(instance);
			transferDialog.show();
			transferDialog.refreshList(model);
			transferDialog.setListener(new TransferServiceDialog.TransferServiceListener() {
				@Override
				public void onTransferVip() {
					TransferNoticeDialog confirmDialog = new TransferNoticeDialog(instance);
					confirmDialog.show();
					confirmDialog.setContent("示例商城客服", chatSession.nickName, true);
					confirmDialog.setListener(new TransferNoticeDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							confirmDialog.dismiss();
							transferToVendor();
						}
					});
				}

				@Override
				public void onTransferAgent(TransferListModle.TransferList agent) {
					TransferNoticeDialog confirmDialog = new TransferNoticeDialog(instance);
					confirmDialog.show();
					confirmDialog.setContent(agent.agentName + " (" + agent.agentId + ")", chatSession.nickName, false);
					confirmDialog.setListener(new TransferNoticeDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							confirmDialog.dismiss();
							transferPresenter.transferSession(chatSession, agent.agentId);
						}
					});
				}
			});
		}
	}

	/**
	 * Sends a transfer command body with fixed queue and direction params to the sender as an
	 * ordinary request. It gets a fresh random UUID as msgId, since no message row backs it, and
	 * the progress dialog is left open here.
	 */
	private void transferToVendor() {
		SessionInfo request = new SessionInfo();
		Map command = new HashMap();
		command.put("tag", "command");
		command.put("cmdName", "transfer");
		Map params = new HashMap();
		params.put("queueCode", "1");
		params.put("from", "vendor");
		params.put("to", "vip");
		command.put("params", params);
		request.content = JsonUtils.parseObj2Json(command);
		request.msgId = UUID.randomUUID().toString();
		request.session = chatSession;
		ChatEventListener listener = ChatMessageManager.getInstance().getSender();
		listener.onStatusChanged(request);
		SimpleProgressDialog.show(instance, "正在转接中...");
	}

	/**
	 * Shared path for outgoing messages: add the row, notify it, scroll to the bottom, cache the
	 * message under its msgId, then hand content, msgId and session to the sender. The cache entry
	 * is stored before the sender is called.
	 */
	private void appendMessage(ChatBaseMessage message, int type) {
		ChatMessageAdapterModel wrapper = new ChatMessageAdapterModel();
		wrapper.type = type;
		wrapper.data = message;
		messages.add(wrapper);
		messageAdapter.notifyItemsChanged(messages.size() - 1);
		scrollToBottom(false);
		SessionInfo request = new SessionInfo();
		request.content = message.msg;
		request.msgId = message.msgId;
		request.session = chatSession;
		ChatMessageManager.getInstance().getSessionCache(chatSession).put(message.msgId, message);
		ChatEventListener listener = ChatMessageManager.getInstance().getSender();
		listener.onStatusChanged(request);
	}

	/**
	 * Brings row index into view. Past the last fully visible row it smooth-scrolls there; at that
	 * row it jumps by the last child's top; above it, it smooth-scrolls so the row's top meets the
	 * list top.
	 */
	private void scrollToPositionSmooth(int index) {
		int diff = index - layoutManager.findLastCompletelyVisibleItemPosition();
		if (diff > 0) {
			messageList.smoothScrollToPosition(index);
		} else if (diff == 0) {
			ViewGroup contentView = messageList;
			View childAt = contentView.getChildAt(contentView.getChildCount() - 1);
			if (childAt != null) {
				messageList.scrollBy(0, childAt.getTop());
			}
		} else {
			int childIndex = index - layoutManager.findFirstVisibleItemPosition();
			// childIndex is the target's offset among the laid-out children.
			if (childIndex >= 0 && childIndex <= messageList.getChildCount()) {
				View childAt = messageList.getChildAt(childIndex);
				if (childAt != null) {
					// Scrolling by the child's top puts it at the list top; a child at top -50
					// scrolls by -50 so it shows fully.
					messageList.smoothScrollBy(0, childAt.getTop());
				}
			}
		}
	}

	/**
	 * Jumps to the position first, then refines it with scrollToPositionSmooth in a later post,
	 * after the jump has been processed.
	 */
	private void scrollToPositionDirect(int index) {
		if (messageList != null) {
			messageList.scrollToPosition(index);
			messageList.postDelayed(() -> scrollToPositionSmooth(index), 0);
		}
	}

	private void scrollToPositionDelayed(int index) {
		messageList.postDelayed(() -> scrollToPositionDirect(index), 0);
	}

	/**
	 * A history load with nothing returned shows the network error text and ends the pull as
	 * failed.
	 */
	@Override
	public void onHistoryEmpty() {
		ToastManager.show(this, getString(R.string.network_error));
		refreshLayout.finishRefresh(false);
	}

	/**
	 * count rows were inserted at the top, so position count is the row that was first before
	 * loading, and scrolling to it keeps the reader's place. hasPage turns pull-to-refresh off
	 * when there is no older page.
	 */
	@Override
	public void onHistoryLoaded(boolean hasPage, int count) {
		refreshLayout.setEnableRefresh(hasPage);
		refreshLayout.finishRefresh(true);
		messageAdapter.notifyItemsInserted(0, count);
		scrollToPositionDelayed(count);
	}

	@Override
	public void onTransferResult(ApiResponseObj result) {
		if(transferDialog != null) {
			transferDialog.dismiss();
		}
		ToastManager.show(instance, "转接成功\n当前会话已断开");
	}

	@Override
	public void onTransferError(Exception e, String msg) {
		ToastManager.show(instance, TextUtils.isEmpty(msg) ? "转接失败" : msg);
	}

	@Override
	public void onTransferListError(Exception e, String msg) {
		ToastManager.show(instance, TextUtils.isEmpty(msg) ? "获取转接列表失败" : msg);
	}

	/**
	 * An http path means the video is already hosted, so the cached message's body is sent again
	 * as it is. A local path starts two uploads: the cover through UploadPresenter and the file
	 * through CosUploader. If uploadFile throws, the row is marked failed and the uploader is not
	 * kept.
	 */
	@Override
	public void uploadVideo(String id, String filePath, String coverPath) {
		if (filePath.startsWith("http")) {
			ChatBaseMessage message = (ChatBaseMessage) ChatMessageManager.getInstance().getSessionCache(chatSession).get(id);
			if (message instanceof ChatVideoMessage) {
				ChatVideoMessage chatVideoMessage =  (ChatVideoMessage) message;
				SessionInfo request = new SessionInfo();
				request.content = chatVideoMessage.msg;
				request.msgId = id;
				request.session = chatSession;
				ChatEventListener listener = ChatMessageManager.getInstance().getSender();
				listener.onStatusChanged(request);
			}
			return;
		}
		UploadPresenter presenter = new UploadPresenter(this);
		presenter.setCallback(new UploadPresenter.UploadCallback() {
			@Override
			public void onImageUploaded(String id, String url) {
				// Writes the uploaded cover URL onto the cached message. onVideoUploaded keeps it
				// unless the video upload returns its own non-empty cover.
				ChatBaseMessage message = (ChatBaseMessage) ChatMessageManager.getInstance().getSessionCache(chatSession).get(id);
				if (message instanceof ChatVideoMessage) {
					ChatVideoMessage chatVideoMessage =  (ChatVideoMessage) message;
					chatVideoMessage.thumbnail = url;
				}
			}

			@Override
			public void onImageFailed(String id, String msg) {

			}
		});
		presenter.uploadImage(id, coverPath);
		CosUploader uploaderHelper = new CosUploader();
		try {
			uploaderHelper.uploadFile(ChatMessageActivity.this, filePath, new UploadRecordHolder() {
				private int lastPercent = 0;

				@Override
				public UploadRecord getUploadRecord() {
					// Returns a new record on each call, with the message id as its file path and
					// no observer.
					UploadRecord record = new UploadRecord()
						.setFilePath(id)
						.setObserver(null);
					return record;
				}

				@Override
				public void setUploadRecord(UploadRecord record) {
					ChatUploadVideo responseData = new ChatUploadVideo();
					// Other states are ignored here. A record that is finished but not in state
					// "finish" also takes the failure path. On success the access URL becomes the
					// video and the cos key the cover.
					if(record.isFinished() || TextUtils.equals(record.getState(), "error")) {
						// An "error" record counts as failed. Both outcomes are handed to
						// ThreadManager.post.
						if(TextUtils.equals(record.getState(), "finish")) {
							responseData.videoUrl = record.getAccessUrl();
							responseData.coverUrl = record.getCosKey();
							ThreadManager.post(2, () -> postUploaded(id, responseData));
						} else {
							ThreadManager.post(2, () -> postFailed(id, record));
						}
					}
				}

				private void postUploaded(String id, ChatUploadVideo result) {
					onVideoUploaded(id, result);
				}

				private void postFailed(String id, UploadRecord record) {
					onVideoFailed(id, record.getMessage());
				}

				@Override
				public void onProgress(long total, long current) {
					// Example: a total of 2000 and current of 500 give 25 percent.
					int percent = calcPercent(total, current);
					// Progress is reported only when it grows by more than one point: from 0, a
					// value of 1 is skipped and 2 is reported. Off the main thread the update is
					// posted through ThreadManager.
					if (percent - lastPercent > 1) {
						lastPercent = percent;
						if (SDKUtils.isMainThread()) {
							onVideoProgress(id, percent);
						} else {
							ThreadManager.post(2, () -> postProgress(id, percent));
						}
					}
				}

				private int calcPercent(long total, long current) {
					// A total of 0 or less yields 0 instead of a float division by zero.
					return total > 0 ? (int) ((current * 1f / total) * 100) : 0;
				}

				private void postProgress(String id, int percent) {
					onVideoProgress(id, percent);
				}
			});
			uploaders.add(uploaderHelper);
		} catch (Exception e) {
			onVideoFailed(id, getString(R.string.network_error));
		}
	}

	/**
	 * Sets both the send state and the upload state to failed; an id that matches no video message
	 * is ignored.
	 */
	@Override
	public void onVideoFailed(String id, String msg) {
		ChatBaseMessage message = findMessageById(id);
		if (message instanceof ChatVideoMessage) {
			ChatVideoMessage chatVideoMessage =  (ChatVideoMessage) message;
			chatVideoMessage.messageStatus = MessageStatus.SEND_FAIL;
			chatVideoMessage.uploadStatus = UploadStatus.UPLOAD_FAIL;
			refreshMessage(id, null);
		}
	}

	/**
	 * Rebuilds the body with the final thumbnail and video URL, refreshes the row, then sends it.
	 * Until now the body held only the tag.
	 */
	@Override
	public void onVideoUploaded(String id, ChatUploadVideo data) {
		ChatBaseMessage message = findMessageById(id);
		if (message instanceof ChatVideoMessage) {
			ChatVideoMessage chatVideoMessage =  (ChatVideoMessage) message;
			chatVideoMessage.uploadStatus = UploadStatus.UPLOAD_SUCCESS;
			if(!TextUtils.isEmpty(data.coverUrl)) {
				chatVideoMessage.thumbnail = data.coverUrl;
			}
			chatVideoMessage.video = data.videoUrl;
			Map map = new HashMap();
			map.put("tag", "video");
			map.put("thumbnail", chatVideoMessage.thumbnail);
			map.put("video", chatVideoMessage.video);
			String body = JsonUtils.parseObj2Json(map);
			chatVideoMessage.msg = body;
			refreshMessage(id, null);
			SessionInfo request = new SessionInfo();
			request.content = body;
			request.msgId = chatVideoMessage.msgId;
			request.session = chatSession;
			ChatEventListener listener = ChatMessageManager.getInstance().getSender();
			listener.onStatusChanged(request);
		}
	}

	/**
	 * Each accepted progress step refreshes only that row; a null status leaves messageStatus
	 * unchanged.
	 */
	@Override
	public void onVideoProgress(String id, int progress) {
		ChatBaseMessage message = findMessageById(id);
		if (message instanceof ChatVideoMessage) {
			ChatVideoMessage chatVideoMessage =  (ChatVideoMessage) message;
			chatVideoMessage.uploadProgress = progress;
			refreshMessage(id, null);
		}
	}

	@Override
	public ChatSession getChatSession() {
		return chatSession;
	}

	@Override
	public String getSessionKey() {
		// lastSessionId is set only through setCurrentSessionKey, which onSessionUpdated calls, so
		// it is null before the first update.
		return lastSessionId;
	}

	/**
	 * Only the first returned order fills the card, whether it is an order or an order-sku
	 * message; an empty result changes nothing.
	 */
	@Override
	public void onOrdersLoaded(String id, List orders) {
		if (!SDKUtils.isEmpty(orders)) {
			ChatBaseMessage message = findMessageById(id);
			if (message instanceof ChatOrderMessage) {
				ChatOrderMessage orderMessage = (ChatOrderMessage) message;
				orderMessage.vendorOrder = (VendorOrder) orders.get(0);
				refreshMessage(id, null);
			} else if (message instanceof ChatOrderSkuMessage) {
				ChatOrderSkuMessage skuMessage = (ChatOrderSkuMessage) message;
				skuMessage.vendorOrder = (VendorOrder) orders.get(0);
				refreshMessage(id, null);
			}
			// 如果在最底部，再次尝试调用下滚动到底部
			if (layoutManager.findLastCompletelyVisibleItemPosition() == (messageAdapter.getItemCount() - 1)) {
				scrollToBottom(false);
			}
		}
	}

	private String lastSessionId; // session id
	/**
	 * Where the next message sync of this screen's session continues; null before the first
	 * sync.
	 */
	private String syncIndex;
	/**
	 * Camera target file. CameraPermissionCallback creates it and the request-code-1 result reads
	 * it, so it must persist until the photo returns.
	 */
	File cameraFile;
	@Override
	public void onSessionUpdated(String sessionId, ChatSessionHolder who) {
		if(chatSession != null
			&& chatSession.equals(ChatMessageManager.getInstance().getChatSession())
			&& (who == null || who.equals(ChatMessageActivity.this))) {
			// update the session id
			setCurrentSessionKey(sessionId);
			if((messageList.computeVerticalScrollExtent() + messageList.computeVerticalScrollOffset()) >= messageList.computeVerticalScrollRange()) {
				messageAdapter.notifyDataSetChanged();
				scrollToBottom(false);
			} else {
				messageAdapter.notifyDataSetChanged();
				if(firstShow) {
					scrollToBottom(false);
					firstShow = false;
				}
			}
		}
	}

	@Override
	public void setCurrentSessionKey(String key) {
		lastSessionId = key;
	}

	@Override
	public String getSyncIndex() {
		return syncIndex;
	}

	@Override
	public void setSyncIndex(String syncIndex) {
		this.syncIndex = syncIndex;
	}

	/**
	 * Flags the product card's lookup as failed and refreshes its row; other message types are
	 * ignored.
	 */
	@Override
	public void onGoodsError(String id) {
		ChatBaseMessage message = findMessageById(id);
		if(message instanceof ChatProductMessage) {
			ChatProductMessage productMessage = (ChatProductMessage) message;
			productMessage.isSearchGoodsFail = true;
			refreshMessage(id, null);
		}
	}

	/**
	 * Flags the lookup as failed for either order card type and refreshes its row.
	 */
	@Override
	public void onOrderError(String id) {
		ChatBaseMessage message = findMessageById(id);
		if(message instanceof ChatOrderMessage) {
			ChatOrderMessage orderMessage = (ChatOrderMessage) message;
			orderMessage.isSearchOrderFail = true;
			refreshMessage(id, null);
		} else if(message instanceof ChatOrderSkuMessage) {
			ChatOrderSkuMessage skuMessage = (ChatOrderSkuMessage) message;
			skuMessage.isSearchOrderFail = true;
			refreshMessage(id, null);
		}
	}

	/**
	 * Only the first goods result fills the product card; an empty result changes nothing.
	 */
	@Override
	public void onGoodsLoaded(String id, List goodsInfos) {
		if(!SDKUtils.isEmpty(goodsInfos)) {
			ChatBaseMessage message = findMessageById(id);
			if(message instanceof ChatProductMessage) {
				ChatProductMessage productMessage = (ChatProductMessage) message;
				productMessage.goodsInfo = (GoodsInfo) goodsInfos.get(0);
				refreshMessage(id, null);
			}
		}
	}

	@Override
	public void onDataChanged() {
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * Pull-to-refresh loads older history. The outcome arrives in onHistoryLoaded or
	 * onHistoryEmpty, which end the refresh animation.
	 */
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		if(chatSession == null) {
			return;
		}
		transferPresenter.loadHistory(chatSession);
	}

}
