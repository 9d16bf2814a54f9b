/*
 * The flow starts at open, which asks for image read permission. Only when that permission is
 * granted does showParamsDialog run. That dialog binds the rotate checkbox, the scale slider and
 * the preview, and its select button opens a source chooser. That chooser either starts a gallery
 * activity or opens a dialog for typing or pasting a link. A gallery pick only lands if the host
 * activity forwards its results to onActivityResult. The previewImage field is shared state: it is
 * null until the params dialog has been built, and then it points at the newest dialog's image.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.catalog.GameSettings.PointerSettings;
import app.support.TextUtil;
import app.support.Toaster;

import com.renmenex.sneak.Activities.DiscordGalleryActivity;
import com.renmenex.sneak.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import androidx.appcompat.view.ContextThemeWrapper;

import app.dialog.AppDialog;

/**
 * Edits the direction pointer skin settings: a preview image, rotation, scale and image source.
 * Every change is written straight to the static PointerSettings fields.
 */
public class DirPointerSettings
{
    private ImageView previewImage;
    private final Activity activity;
    /**
     * onActivityResult accepts this code as well as 113, and 113 is the code the gallery launch
     * uses.
     */
    private final int pickRequestCode = 112;
    final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Positive values get a plus sign and one or two decimals, e.g. 2.5 becomes "+2.5" and 0
     * becomes "+0.0". Negatives reuse the same digits with a minus, e.g. -1.25 becomes "-1.25".
     */
    final DecimalFormat formatter = new DecimalFormat("+#0.0#;-#", symbols);


    public DirPointerSettings(Activity activity)
    {
        this.activity = activity;
    }

    private static void clickButton(Button button, View view)
    {
        button.performClick();
    }

    private static void applyRotate(CompoundButton button, boolean checked)
    {
        PointerSettings.rotate = checked;
    }

    private static boolean applyScale(SeekBar scaleBar, Message msg)
    {
        // Maps progress so that 50 is 0. For example, progress 75 stores 0.25 and progress 0
        // stores -0.5.
        PointerSettings.scale = (scaleBar.getProgress() - 50.0f) / 100.f;
        return true;
    }

    private void onSourceChosen(DialogInterface dialog, int itemIndex)
    {
        // Indexes follow the item order built in showSourceDialog. Any other index is ignored.
        switch (itemIndex)
        {
            case 0:
            {
                Intent intent = new Intent(activity, DiscordGalleryActivity.class);
                intent.putExtra("type", 2);
                // The picked item only comes back if the host activity passes its result to
                // onActivityResult.
                activity.startActivityForResult(intent, 113);
            }
            break;

            case 1:
            {
                showLinkDialog();
            }
            break;
        }
    }

    private void showSourceDialog(final View view)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new String[]
                {"Discord Gallery", activity.getString(R.string.link_title)}, (dialog, itemIndex) ->
        {
            onSourceChosen(dialog, itemIndex);
        });

        builder.show();
    }

    private void pasteLink(EditText linkView, AppDialog dialog)
    {
        // The clipboard text replaces the whole field, and the dialog stays open.
        linkView.setText(TextUtil.getClipboardText(activity));
    }

    private void confirmLink(EditText input, AppDialog dialog)
    {
        String fileUrl = input.getText().toString().trim();

        // Empty input or the current link leaves the setting and the preview untouched. The dialog
        // closes either way.
        if (!fileUrl.isEmpty() && !PointerSettings.link.equals(fileUrl))
        {
            PointerSettings.link = fileUrl;

            refreshPreview();
        }

        dialog.dismissWithAnimation();
    }

    private void showParamsDialog()
    {
        LinearLayout paramsView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_dirpointer_params, null);
        CheckBox rotateBox = paramsView.findViewById(R.id.cb_rotate);
        SeekBar scaleBar = paramsView.findViewById(R.id.sb_scale);
        TextView scaleLabel = paramsView.findViewById(R.id.tv_scale);
        Button selectButton = paramsView.findViewById(R.id.btn_select);
        // Stored in a field so that refreshPreview, confirmLink and onActivityResult update the
        // preview of the open dialog.
        previewImage = paramsView.findViewById(R.id.image);
        previewImage.setOnClickListener((view) -> clickButton(selectButton, view));

        refreshPreview();

        rotateBox.setChecked(PointerSettings.rotate);
        // The checked state is set before the listener is attached, so opening the dialog does not
        // call applyRotate.
        rotateBox.setOnCheckedChangeListener((button, checked) -> applyRotate(button, checked));

        bindScaleSlider(scaleBar, scaleLabel, (msg) -> applyScale(scaleBar, msg));
        // The slider is bound first, so a change made here can update the label through
        // onProgressChanged. The int cast truncates: scale 0.257 gives progress 75, and if the
        // callback fires it writes back a scale of 0.25.
        scaleBar.setProgress((int) (PointerSettings.scale * 100.f + 50));

        selectButton.setOnClickListener((view) -> showSourceDialog(view));

        ContextThemeWrapper ctx = new ContextThemeWrapper(this.activity, R.style.MyPopupMenu);
        // This static flag is set before the constructor runs and is not restored afterwards.
        AppDialog.useAppTheme = false;
        AppDialog dialog = new AppDialog(ctx);
        dialog.setCustomView(paramsView).withoutButtons().show();
    }

    private void showLinkDialog()
    {
        final EditText editText = new EditText(this.activity);
        editText.setHint(R.string.link_title);
        editText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        editText.setLines(6);
        editText.setLayoutParams(params);
        editText.setPadding(30, 0, 30, 0);
        editText.setMaxEms(15);
        editText.setMinEms(15);
        editText.setTextSize(12);

        // Only links starting with "http" prefill the field. A content URI saved from a gallery
        // pick does not.
        if (PointerSettings.link.startsWith("http"))
        {
            editText.setText(PointerSettings.link);
        }

        new AppDialog(this.activity)
                .setCustomView(editText)
                .setNeutralButton(this.activity.getString(android.R.string.paste), (dialog) -> pasteLink(editText, dialog))
                .setConfirmButton(R.string.ok, (dialog) -> confirmLink(editText, dialog))
                .show();
    }

    private void bindScaleSlider(SeekBar scaleBar, TextView label, Handler.Callback callback)
    {
        scaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The label uses a tenth-step scale: progress 65 shows "+1.5" and progress 30
                // shows "-2.0".
                float value = (progress - 50.0f) / 10.f;
                label.setText(formatter.format(value));

                if (callback != null)
                {
                    // applyScale ignores the message, so null is passed. Its return value is not
                    // used.
                    callback.handleMessage(null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    private void refreshPreview()
    {
        try
        {
            // previewImage is null before showParamsDialog has run, so earlier calls do nothing.
            if (null != this.previewImage && !this.activity.isFinishing())
            {
                ImageLoader.getInstance().displayImage(PointerSettings.link, this.previewImage);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void checkStoragePermission()
    {
        // Asks for READ_MEDIA_IMAGES on Android 13 and later, and for READ_EXTERNAL_STORAGE on
        // earlier versions.
        Dexter.withActivity(activity)
                .withPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener()
                {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response)
                    {
                        // On denial the user only sees a toast, and the settings dialog is not
                        // opened.
                        Toaster.showLongText("Can't work without STORAGE permission");
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response)
                    {
                        showParamsDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                    {
                        // No rationale is shown, and the request goes on at once.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // resultCode is not checked. A returned data URI is enough, and it is stored as its string
        // form.
        if ((requestCode == this.pickRequestCode || requestCode == 113) && data != null && data.getData() != null)
        {
            PointerSettings.link = data.getData().toString();
            refreshPreview();
        }
    }

    public void open()
    {
        this.checkStoragePermission();
    }
}
