/*
 * Drives the in-game chat panel of an activity that holds the chat views and implements
 * View.OnClickListener, which bindViews relies on through casts. init binds those views, sizes the
 * panel from GameSettings and registers a ChatManager listener. That listener inflates one row per
 * incoming message, wiring nick taps, message taps and long presses. Menu items and typed text go
 * out as chat commands through the socket of the owner, which is a GameRenderer or a
 * SnakeRenderer. selectingCopy is shared state: a menu item sets it, and the next message tap
 * consumes it.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import app.catalog.DialogHelper;
import app.catalog.GameSettings;
import app.catalog.ModerationDialog;
import app.catalog.MuteDialog;
import app.game.GameRenderer;
import app.game.GameSession;
import app.game.GameSocket;
import app.model.UserRole;
import app.support.AppHelper;
import app.support.KeyboardUtil;
import app.support.TextUtil;
import app.support.Toaster;

import chat.ChatManager;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.Activities.UserInfoActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import ui.TouchFeedback;


import snake.view.SnakeRenderer;

import util.MathUtil;

public class GameOverlay {

    /**
     * Either a GameRenderer or a SnakeRenderer; sendMessage and the big-map item test its type and
     * do nothing for any other type.
     */
    private final Object owner;
    private final Activity activity;
    private LinearLayout messageContainer;
    private ScrollView scrollView;
    private EditText inputField;
    private LayoutInflater inflater;
    private RelativeLayout inputContainer;
    private ImageView menuIcon;

    /**
     * Set by the copy menu item and cleared by the next message tap, so copy mode applies to one
     * tap only.
     */
    private boolean selectingCopy = false;

    public GameOverlay(Activity activity, Object owner) {
        this.activity = activity;
        this.owner = owner;
        // Binding happens here, so the activity's content view must already contain the chat views
        // when this object is constructed.
        init();
    }

    /**
     * Reads the tags that appendMessage sets, so it only works on nick views built there. The
     * first nickLength characters of the text are the nickname.
     */
    private final View.OnClickListener nickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int userId = (int) v.getTag(R.id.CHAT_USER_ID);
            int playerId = (int) v.getTag(R.id.CHAT_PLAYER_ID);
            int nickLength = (int) v.getTag(R.id.CHAT_NICKNAME_LENGTH_ID);
            String name = ((TextView) v).getText().subSequence(0, nickLength).toString();
            // A positive user id opens the profile screen. Otherwise a role above YT gets the
            // moderation dialog, even when the player id is 0. Everyone else gets the mute dialog
            // only for a non-zero player id.
            if (userId > 0) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("playerID", playerId);
                intent.putExtra("nick", name);
                activity.startActivity(intent);
            } else {
                if (AppController.userData.role.getValue() > UserRole.YT.getValue())
                    new ModerationDialog(activity, name, playerId).showDialog();
                else if (playerId != 0) {
                    new MuteDialog(activity, name, playerId).show();
                    Toaster.showShortRes(R.string.unknown_user);
                }
            }
        }
    };

    private final View.OnLongClickListener longClickListener = v -> onLongClick(v);

    private final View.OnClickListener messageClickListener = v -> onMessageClick(v);

    /**
     * Returning true consumes the long press, so the view's click listener does not also fire.
     */
    private boolean onLongClick(View v) {
        toggleHeight();
        return true;
    }

    /**
     * When not in copy mode, any tap on a message opens the input field instead.
     */
    private void onMessageClick(View v) {
        if (selectingCopy) {
            selectingCopy = false;
            TextUtil.copyText(v.getContext(), ((TextView) v).getText().toString(), true);
        } else {
            showInput();
        }
    }

    /**
     * Several items only send a slash command as chat text through sendMessage, so they depend on
     * the owner having a live socket. Returning false leaves further handling to the popup's
     * default behaviour.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_copy_message:
                selectingCopy = true;
                Toaster.showShortText(activity.getString(R.string.chat_m_select_message));
                trackAction("btn_copy_message");
                break;
            case R.id.btn_share_ip:
                sendMessage("/share");
                trackAction("btn_share_ip");
                break;
            case R.id.btn_invite_friend:
                sendMessage("/invite");
                trackAction("btn_invite_friend");
                break;
            case R.id.btn_hide_chat:
                toggleChatVisibility();
                trackAction("btn_hide_chat");
                break;
            case R.id.btn_suicide:
                sendMessage("/kill");
                trackAction("btn_suicide");
                break;
            case R.id.btn_save_replay:

                GameSession session = GameSession.getCurrent();
                // Replay saving needs both a current session and a replay manager; otherwise only
                // a toast is shown.
                if(session != null &&  session.socket.replayManager != null)
                {
                    session.socket.replayManager.saveReplay();
                } else {
                    Toaster.showLongTextArg("REPLAY RECORDING DISABLED", 2);
                }

                trackAction("btn_replay_save");
                break;
            case R.id.btn_info:
                GameSession currentSession = GameSession.getCurrent();
                if(currentSession != null && currentSession.socket.replayManager != null )
                {
                    DialogHelper.showReplayInfoDialog(activity, currentSession.socket.replayManager.getHeader());
                }

                trackAction("btn_replay_info");
                break;
            case R.id.btn_help:
                if(GameSettings.isReplay)
                {
                    // In replay mode the help text is added locally through the registered chat
                    // listener with ids 0 and nick length 0, so its nick view is empty and tapping
                    // it falls to the non-profile branch.
                    ChatManager.getChatListener().addMessage(0, 0, 0, new SpannableString("Replay mode:\n- Touch screen to pause\n- Press back button > restart to play from start"));

                } else {
                    sendMessage("/help");
                }
                trackAction("btn_help");
                break;
            case R.id.btn_big_map:
                // GameRenderer opens its big map, while SnakeRenderer re-initialises its minimap.
                if (owner instanceof GameRenderer) {
                    ((GameRenderer) owner).world.showBigMap();
                } else if (owner instanceof SnakeRenderer) {
                    ((SnakeRenderer) owner).world.initMinimap();
                }
                trackAction("btn_big_map");
                AppHelper.logMessage("bigmap", "action", "show_from_chat");
                break;
            case R.id.btn_expand:
                toggleHeight();
                trackAction("btn_expand");
                break;
        }
        return false;
    }

    private void trackAction(String action) {
        AppHelper.logMessage("chat", "action", action);
    }

    private void registerChatListener() {
        ChatManager.setChatListener(new ChatDisplay() {

            // Child 0 of messageContainer is never removed here or in clearMessages; message rows
            // start at index 1. Because one row is dropped only when the count exceeds
            // messageLimit before adding, the container holds at most messageLimit + 1 children,
            // for example 51 with a limit of 50.
            private void appendMessage(int userId, int playerId, int nickLength, Spannable msg) {
                if (messageContainer == null) return;

                if (messageContainer.getChildCount() > ChatManager.messageLimit)
                    messageContainer.removeViewAt(1);

                View chatView = inflater.inflate(R.layout.chat_message_layout, null);
                // Base dimension in pixels times the user scale, applied with COMPLEX_UNIT_PX so
                // the value is not scaled a second time.
                final float textSize = activity.getResources().getDimension(R.dimen.chat_text_size) * GameSettings.ControlSettings.chatTextSize;
                final TextView textViewNick = chatView.findViewById(R.id.nick_click_view);
                textViewNick.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textViewNick.setTag(R.id.CHAT_USER_ID, userId);
                textViewNick.setTag(R.id.CHAT_PLAYER_ID, playerId);
                // These three tags are what nickClickListener reads back, so the tag keys and
                // their int types must stay in step with it.
                textViewNick.setTag(R.id.CHAT_NICKNAME_LENGTH_ID, nickLength);
                // The nick view shows only the first nickLength characters, while the message view
                // below gets the whole Spannable with the nick included.
                textViewNick.setText(msg.subSequence(0, nickLength));
                textViewNick.setOnClickListener(nickClickListener);

                final TextView textView = chatView.findViewById(R.id.message);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                textView.setText(msg);

                textView.setOnClickListener(GameOverlay.this.messageClickListener);
                textView.setOnLongClickListener(longClickListener);
                textViewNick.setOnLongClickListener(longClickListener);

                if (GameSettings.darkTheme) {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.chat_message_color_dark));
                } else {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.chat_message_color));
                }

                // Highlight messages from known users other than ourselves
                if (userId != 0) {
                    // Friend highlighting applies only to a signed-in non-guest and never to the
                    // user's own messages; the friend colour replaces the theme colour set above.
                    if (!AppController.userData.isGuest() && userId != AppController.userData.getId()) {
                        if (AppController.friendsById.get(userId) != null)
                            textView.setTextColor(activity.getResources().getColor(R.color.friends_highlight_color));
                    }
                }

                chatView.setFocusable(false);
                messageContainer.addView(chatView);
                // Delayed so the scroll happens after the new row has been laid out.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);
            }

            @Override
            public void addMessage(int userId, int playerId, int nickLength, Spannable msg) {
                // May be called off the UI thread, so view changes are posted to it.
                activity.runOnUiThread(() -> appendMessage(userId, playerId, nickLength, msg));
            }

            @Override
            public void clearMessages() {
                messageContainer.removeViews(1, messageContainer.getChildCount() - 1);
            }

        });
    }

    /**
     * Assumes the current visibility is the real state: hiding sets the menu icon's left margin to
     * the chat height when the minimap is shown, and showing resets it to 0.
     */
    private void toggleChatVisibility() {
        int stripMargin = 0;
        if (scrollView.getVisibility() == View.VISIBLE) {
            if (GameSettings.showMinimap)
                stripMargin = AppController.getAppContext().getResources().getDimensionPixelOffset(R.dimen.chat_height);
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // Delayed so the bottom is reached after the panel is visible and laid out again.
            scrollView.postDelayed(() -> scrollToBottom(), 500);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                menuIcon.getLayoutParams();
        lp.leftMargin = stripMargin;
    }

    private void bindViews() {
        scrollView = activity.findViewById(R.id.chat_container);
        // The scroll view's first child is taken as the message container, which holds the header
        // child at index 0 and the message rows.
        messageContainer = (LinearLayout) scrollView.getChildAt(0);
        // Casts the activity to View.OnClickListener here and below, so an activity that does not
        // implement it fails with a ClassCastException during construction.
        messageContainer.setOnClickListener((View.OnClickListener) activity);

        inputField = activity.findViewById(R.id.chat_input_et);
        inputContainer = activity.findViewById(R.id.chat_input_container);

        menuIcon = activity.findViewById(R.id.chat_menu_icon);
        menuIcon.bringToFront();

        if (!GameSettings.darkTheme)
            menuIcon.setColorFilter(Color.BLACK);

        menuIcon.setOnClickListener((View.OnClickListener) activity);

        // Chat buttons live on different objects in the two game activities, so each type is
        // handled separately; any other activity leaves them unwired.
        if (activity instanceof GameActivity) {
            ((GameActivity) activity).uiController.chatButton.setOnClickListener((View.OnClickListener) activity);
            ((GameActivity) activity).uiController.chatInputButton.setOnClickListener((View.OnClickListener) activity);
        } else if (activity instanceof SnakeGameActivity) {
            ((SnakeGameActivity) activity).hud.chatButton.setOnClickListener((View.OnClickListener) activity);
            ((SnakeGameActivity) activity).hud.chatInputButton.setOnClickListener((View.OnClickListener) activity);
        }


        ImageView clearBtn = activity.findViewById(R.id.chat_clear_btn);
        clearBtn.setOnTouchListener(TouchFeedback.listener);
        clearBtn.bringToFront();
        clearBtn.setOnClickListener(this::clearInput);

        ImageView closeBtn = activity.findViewById(R.id.iv_chat_close);
        closeBtn.setOnTouchListener(TouchFeedback.listener);
        closeBtn.bringToFront();
        closeBtn.setOnClickListener(this::hideInputPanel);

        View emptyClick = activity.findViewById(R.id.chat_empty_click_view);
        emptyClick.setOnClickListener((View.OnClickListener) activity);
        emptyClick.setOnLongClickListener(longClickListener);
    }

    private void init() {
        inflater = activity.getLayoutInflater();
        bindViews();

        // toggleChatVisibility flips the current state, so this hides the chat only because the
        // layout starts visible.
        if (!GameSettings.showChat)
            toggleChatVisibility();

        int chatWidth = activity.getResources().getDimensionPixelOffset(R.dimen.chat_width);
        // Width follows the text scale clamped to 0.8–1.1; for example a 300 px base and a scale
        // of 1.5 give 300 × 1.1 = 330 px.
        scrollView.getLayoutParams().width = (int) (chatWidth * MathUtil.clamp(GameSettings.ControlSettings.chatTextSize, 0.8, 1.1));

        if (!GameSettings.showMinimap) {
            ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams)
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
        }

        registerChatListener();
        inputField.setOnEditorActionListener((view, actionId, keyEvent) -> onEditorAction(view, actionId, keyEvent));
        inputField.setOnKeyListener((view, keyCode, keyEvent) -> onInputKey(view, keyCode, keyEvent));
    }

    /**
     * Called on every animation frame. When shrinking, it keeps scrolling to the bottom so the
     * newest message stays in view.
     */
    private void onHeightAnimate(int oldH, int newH, ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.height = (Integer) animation.getAnimatedValue();
        scrollView.forceLayout();
        scrollView.requestLayout();
        if (oldH > newH)
            scrollView.fullScroll(View.FOCUS_DOWN);
    }

    // Listeners

    private void clearInput(View v) {
        // Clears the typed text without touching the clipboard.
        inputField.setText("");
    }

    private void hideInputPanel(View v) {
        hideInput();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Sends on a hardware Enter or on the GO, DONE or NEXT IME actions. The container is set
        // to GONE here, unlike hideInput, which uses INVISIBLE.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
        ) {

            if (inputField != null) {
                sendMessage(inputField.getText().toString());
                KeyboardUtil.hideKeyboard(activity);
            }

            inputContainer.setVisibility(View.GONE);
            inputField.setText("");
        }
        // Returning false lets the editor's default handling run as well.
        return false;
    }

    /**
     * Handles Ctrl shortcuts on key down only; Ctrl+X empties the whole field without copying. Any
     * exception, such as a bad selection range, is shown as a toast, and false lets normal key
     * handling continue.
     */
    private boolean onInputKey(View v, int keyCode, KeyEvent event) {
        try {
            if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN)
                switch (keyCode) {
                    case KeyEvent.KEYCODE_A:
                        inputField.setSelection(0, inputField.getText().toString().length());
                        break;
                    case KeyEvent.KEYCODE_C:
                        final int endIdx = inputField.getSelectionEnd();
                        final int startIdx = inputField.getSelectionStart();
                        final String copy = inputField.getText().toString().substring(startIdx, endIdx);

                        TextUtil.copyText(v.getContext(), copy, true);
                        break;
                    case KeyEvent.KEYCODE_V:
                        inputField.append(TextUtil.readClipboardText(v.getContext()));
                        break;
                    case KeyEvent.KEYCODE_X:
                        inputField.setText("");
                        break;
                }
        } catch (Exception e) {
            Toaster.showLongText(e.getMessage());
        }
        return false;
    }

    // Public API methods
    public void sendMessage(String msg) {

        // The socket is looked up from the owner on every call; a missing world or an unknown
        // owner type drops the message without notice.
        GameSocket socket = null;
        if (owner instanceof GameRenderer) {
            socket = ((GameRenderer) owner).world != null ?
                    ((GameRenderer) owner).world.socket : null;
        } else if (owner instanceof SnakeRenderer) {
            socket = ((SnakeRenderer) owner).world != null ?
                    ((SnakeRenderer) owner).world.source : null;
        }
        if (socket != null)
            ChatManager.handleCommand(socket, msg);
    }

    public void showMenu(View anchorView) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, anchorView);
        popup.inflate(R.menu.chat_menu);
        Menu menu = popup.getMenu();

        menu.findItem(R.id.btn_copy_message).setTitle(activity.getString(R.string.copy) + " msg");

        // In replay mode, items that act on a live game are hidden and the replay info item is
        // shown.
        if (GameSettings.isReplay) {
            menu.findItem(R.id.btn_save_replay).setVisible(false);
            menu.findItem(R.id.btn_copy_message).setVisible(false);
            menu.findItem(R.id.btn_share_ip).setVisible(false);
            menu.findItem(R.id.btn_suicide).setVisible(false);
            menu.findItem(R.id.btn_invite_friend).setVisible(false);
            menu.findItem(R.id.btn_info).setVisible(true);
        }

        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        popup.show();
    }

    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Does nothing when no input field was bound.
     */
    public void showInput() {
        if (inputField != null) {
            inputContainer.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(inputField, activity);
        }
    }

    /**
     * A touch on the game hides the chat input.
     */
    public void onUserInteraction() {
        hideInput();
    }

    public void hideInput() {
        if (inputContainer.getVisibility() == View.VISIBLE) {
            inputContainer.setVisibility(View.INVISIBLE);
            KeyboardUtil.hideKeyboardFor(activity, inputField);
            // After the keyboard closes, the sticky immersive fullscreen flags are reapplied so
            // the navigation and status bars hide again.
            final int flagsHiding = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(flagsHiding);
        }
    }

    public void toggleHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int startHeight = scrollView.getLayoutParams().height;
        // Toggles between half the screen height and the chat_height dimension. For example, on a
        // 1080 px tall display the target is 540 unless the height is already exactly 540, and
        // then it is chat_height; any other height, including one from an unfinished animation,
        // goes to 540.
        int endHeight = scrollView.getLayoutParams().height == size.y / 2 ?
                activity.getResources().getDimensionPixelOffset(R.dimen.chat_height) : size.y / 2;

        ValueAnimator heightAnimation = ValueAnimator.ofObject(new IntEvaluator(), startHeight, endHeight);
        heightAnimation.setDuration(500); // milliseconds

        heightAnimation.addUpdateListener((ValueAnimator animation) -> onHeightAnimate(startHeight, endHeight, animation));

        heightAnimation.setInterpolator(new DecelerateInterpolator());
        heightAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A further delayed scroll after the last frame, once the final layout has
                // settled.
                scrollView.postDelayed(() -> scrollDown(), 300);
                super.onAnimationEnd(animation);
            }

            private void scrollDown() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        heightAnimation.start();
    }

    public LinearLayout getMessageContainer() {
        return messageContainer;
    }
}
