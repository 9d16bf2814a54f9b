/*
 * Lets the user choose a custom background image and shows it in a preview. open asks for the
 * image-read permission, and the options dialog appears only once it is granted. In that dialog
 * the repeat checkbox writes straight into GameSettings.ThemeSettings. The image comes either from
 * a gallery activity, whose result the host activity must pass to onActivityResult, or from a
 * typed or pasted link. Both paths store a string in backgroundUrl and then call refreshPreview.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import app.catalog.GameSettings;
import app.support.Toaster;
import app.support.TextUtil;

import com.renmenex.sneak.Activities.DiscordGalleryActivity;
import com.renmenex.sneak.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.dialog.AppDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BackgroundImageHelper {
    /**
     * Accepted by onActivityResult alongside galleryRequestCode, so either request code stores the
     * returned Uri.
     */
    private final int pickRequestCode = 111;
    /**
     * Passed to startActivityForResult for the gallery screen; onActivityResult matches it to
     * recognise that result.
     */
    private final int galleryRequestCode = 114;

    private final Activity activity;

    public BackgroundImageHelper(Activity parent) {
        this.activity = parent;
    }

    /**
     * Runs only from the permission-granted callback. previewImage must be assigned before
     * refreshPreview, because refreshPreview does nothing while the field is null.
     */
    private void showParamsDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout paramsView = (LinearLayout) inflater.inflate(R.layout.custom_bg_params, null);

        CheckBox repeatBox = paramsView.findViewById(R.id.cb_repeat);
        Button selectButton = paramsView.findViewById(R.id.btn_select);
        previewImage = paramsView.findViewById(R.id.image);
        // Tapping the preview replays a tap on the select button, so both open the same source
        // dialog.
        previewImage.setOnClickListener(view -> clickButton(selectButton, view));
        refreshPreview();

        repeatBox.setChecked(GameSettings.ThemeSettings.repeatBackground);
        repeatBox.setOnCheckedChangeListener((button, checked) -> setRepeat(button, checked));
        selectButton.setOnClickListener(view -> showSourceDialog(view));

        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        // A static flag set before the dialog is built, so it stays false for any AppDialog
        // created afterwards unless something resets it.
        AppDialog.autoCancel = false;
        new AppDialog(wrapper).setCustomView(paramsView).show();
    }

    private static void clickButton(Button button, View view) {
        button.performClick();
    }

    private static void setRepeat(CompoundButton button, boolean checked) {
        GameSettings.ThemeSettings.repeatBackground = checked;
    }

    /**
     * Item 0 is the gallery and item 1 is the link entry; onSourceChosen relies on this order.
     */
    private void showSourceDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new String[]{"Discord Gallery", activity.getString(R.string.link_title)},
                (dialog, which) -> onSourceChosen(dialog, which));
        builder.show();
    }

    private void onSourceChosen(DialogInterface dialog, int which) {
        Intent start;
        switch (which) {
            case 0:
                start = new Intent(activity, DiscordGalleryActivity.class);
                // The extra "type" is set to 1 for the gallery screen; its meaning is decided by
                // that activity.
                start.putExtra("type", 1);
                // The chosen image does not come back here: it arrives later through the host
                // activity's onActivityResult with this request code.
                activity.startActivityForResult(start, galleryRequestCode);
                break;
            case 1:
                showLinkDialog();
                break;
            default:
                break;
        }
    }

    private void showLinkDialog() {
        final EditText editText = new EditText(activity);
        editText.setHint(R.string.link_title);
        editText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        editText.setLines(6);
        editText.setLayoutParams(params);
        editText.setPadding(30, 0, 30, 0);
        editText.setMaxEms(15);
        editText.setMinEms(15);
        editText.setTextSize(12);
        // Only a value starting with "http" is prefilled, so a stored value such as a gallery
        // content Uri leaves the field empty.
        if (GameSettings.ThemeSettings.backgroundUrl.startsWith("http"))
            editText.setText(GameSettings.ThemeSettings.backgroundUrl);

        new AppDialog(this.activity).setCustomView(editText)
                .setNeutralButton(activity.getString(android.R.string.paste),
                        dialog -> pasteClipboard(editText, dialog))
                .setConfirmButton(R.string.ok, dialog -> saveLink(editText, dialog))
                .show();
    }

    private void pasteClipboard(EditText editText, AppDialog dialog) {
        editText.setText(TextUtil.getClipboardText(activity));
    }

    /**
     * Trims the input, then stores it and refreshes the preview only if it is non-empty and
     * differs from the current URL. The dialog is dismissed in every case, including blank or
     * unchanged input.
     */
    private void saveLink(EditText editText, AppDialog dialog) {
        String url = editText.getText().toString().trim();
        if (!url.isEmpty() && !GameSettings.ThemeSettings.backgroundUrl.equals(url)) {
            GameSettings.ThemeSettings.backgroundUrl = url;
            refreshPreview();
        }
        dialog.dismiss();
    }

    private ImageView previewImage;

    /**
     * Can run before the params dialog has ever been shown, for example from onActivityResult, so
     * a null preview is skipped. Exceptions from the image loader are printed and not rethrown.
     */
    private void refreshPreview() {
        try {
            if (previewImage != null && !activity.isFinishing()) {
                ImageLoader.getInstance().displayImage(GameSettings.ThemeSettings.backgroundUrl, previewImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermission() {
        // API 33 and above use READ_MEDIA_IMAGES, and older versions use READ_EXTERNAL_STORAGE.
        final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        showParamsDialog();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Toaster.showLongText("Can't work without STORAGE permission");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest,
                                                                   PermissionToken permissionToken) {
                        // Continues straight to the system prompt without first showing any
                        // rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Uri is stored as its string form, so a gallery pick replaces a previously entered
        // link.
        if ((requestCode == pickRequestCode || requestCode == galleryRequestCode)
                && null != data && null != data.getData()) {
            GameSettings.ThemeSettings.backgroundUrl = data.getData().toString();
            refreshPreview();
        }
    }

    /**
     * Entry point. The dialog appears only after the asynchronous permission check succeeds.
     */
    public void open() {
        requestPermission();
    }
}
