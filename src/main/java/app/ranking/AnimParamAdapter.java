/*
 * Lists the parameters of the preview screen's animated skin, one row each with a name, info icon,
 * value text and seek bar. The constructor copies the parameters out of the skin's paramMap and
 * sorts them by name, and rows are recycled through ParamViewHolder. Moving a seek bar writes the
 * new value straight into the shared AnimSkinParam object and asks the preview screen to reload
 * the skin.
 */
package app.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.game.AnimSkin.AnimSkinParam;
import app.game.SkinPreviewScreen;
import app.support.Toaster;
import app.support.Toasteroid;

import com.renmenex.sneak.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class AnimParamAdapter extends BaseAdapter {
    class ParamViewHolder {
        TextView nameView;
        TextView valueView;
        ImageView iconView;
        SeekBar seekBar;
    }

    private static void onIconClick(AnimSkinParam param, View v) {
        Toaster.showLongTextArg(param.description, Toasteroid.INFO);
    }

    /**
     * Uses case-sensitive String ordering, so names starting with uppercase letters sort before
     * lowercase ones.
     */
    private static int compareByName(AnimSkinParam lhs, AnimSkinParam rhs) {
        return lhs.name.compareTo(rhs.name);
    }

    /**
     * Holds the same AnimSkinParam objects as the map, so value edits made here are seen through
     * the map as well.
     */
    private ArrayList<AnimSkinParam> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final SkinPreviewScreen config;

    /**
     * US symbols keep the decimal separator a dot, which Float.parseFloat in the seek bar listener
     * needs to read the formatted text back.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    final DecimalFormat format = new DecimalFormat("#0.00", symbols);

    public AnimParamAdapter(Context context, SkinPreviewScreen config) {
        this.inflater = LayoutInflater.from(context);
        this.config = config;

        final Map<String, AnimSkinParam> currentStats = config.getAnimSkin().paramMap;

        if (currentStats != null) {
            for (Map.Entry<String, AnimSkinParam> entry : currentStats.entrySet()) {
                items.add(entry.getValue());
            }
        }

        Collections.sort(items, (lhs, rhs) -> compareByName(lhs, rhs));
    }

    /**
     * Maps the range minValue..maxValue onto progress 0..100 in steps of delta; with min 0, max 2
     * and value 0.5, delta is 0.02 and the bar starts at 25.
     */
    private void bindSeekBar(SeekBar seekBar, TextView valueView, float minValue, float maxValue,
                             float defValue, boolean isFloat, AnimSkinParam param) {
        float delta = Math.abs(maxValue - minValue) / 100.0f;
        // A recycled row still has the listener of its previous parameter, so it is detached
        // before setProgress.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(Math.round((param.value - minValue) / delta));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               float delta = Math.abs(maxValue - minValue) / 100.0f;
               // Progress 37 on a 0..2 range gives 0.74; the value is formatted first and parsed
               // back, so param.value holds exactly what the text shows.
               float value = minValue + progress * delta;

               String newValueStr;
               // getView always passes true, so the two-decimal branch is the one used.
               if (isFloat)
                   newValueStr = format.format(value);
               else
                   newValueStr = String.valueOf(Math.round(value));

               param.value = Float.parseFloat(newValueStr);
               valueView.setText(newValueStr);
               // Reloads the preview on every progress change made after binding.
               config.loadCurrentSkin();
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
           }
       });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ParamViewHolder holder;

        View view;
        if (convertView == null) {
            holder = new ParamViewHolder();

            view = inflater.inflate(R.layout.listitem_anim_skin_param, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_config_name);
            holder.iconView = (ImageView)view.findViewById(R.id.iv_description);
            holder.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
            holder.valueView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (ParamViewHolder) convertView.getTag();
            view = convertView;
        }

        AnimSkinParam param = items.get(position);

        holder.nameView.setText(param.name);
        // Each bind sets a fresh listener, replacing the one a recycled row had for its earlier
        // parameter.
        holder.iconView.setOnClickListener(v -> onIconClick(param, v));

        // Shown unformatted at first, so 0.5 reads "0.5" until the bar moves and it becomes
        // "0.50".
        holder.valueView.setText(String.valueOf(param.getValue()));
        bindSeekBar(holder.seekBar, holder.valueView, param.minValue,
                param.maxValue, param.defaultValue, true, param); //ignore default value

        return view;
    }
}
