/*
 * Shows one row per purchasable coin pack from a copied list of e_2 objects. Each row has the coin
 * amount, a bonus percentage button, the amount including the bonus, and the string from a().a().
 * The amount is parsed from the string returned by b(), which also keys the bonus rate in
 * CoinRates.bonusRates. The button background is shaded by row position.
 */
package app.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.billingclient.api.e_2;
import com.renmenex.sneak.Drawing.FancyButton;
import com.renmenex.sneak.R;

import java.util.ArrayList;
import java.util.List;

import app.billing.CoinRates;
import app.catalog.NumberFormatter;

@SuppressLint("ViewHolder")
public class BuyCoinsAdapter extends BaseAdapter {
    private static class ViewHolder {
        TextView priceView;
        FancyButton bonusButton;
        TextView bonusPriceView;
        TextView currencyPriceView;
    }

    private final LayoutInflater inflater;
    private final ArrayList<e_2> coins = new ArrayList<>();
    private int highlightColor = Color.parseColor("#ffd900");

    public BuyCoinsAdapter(Context context, List<e_2> coins) {
        this.coins.addAll(coins);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public e_2 getItem(int position) {
        return coins.get(position);
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.buy_coins_list_item, parent, false);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.bonusButton = (FancyButton) view.findViewById(R.id.btn_bonus_rate);
            holder.bonusPriceView = (TextView) view.findViewById(R.id.tv_bonus_price);
            holder.currencyPriceView = (TextView) view.findViewById(R.id.tv_currency_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        e_2 coin = coins.get(position);
        int coinsAmount = 0;

        try {
            // Takes the part after the first underscore, so "x_500" gives 500. If parsing fails
            // the exception is only printed, the amount stays 0 and priceView keeps whatever text
            // the recycled row had.
            coinsAmount = Integer.parseInt(coin.b().split("_")[1]);
            holder.priceView.setText(NumberFormatter.getFormatter().format(coinsAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Integer bonusRate = CoinRates.bonusRates.get(coin.b());

        holder.bonusButton.getTextViewObject().setTypeface(null, Typeface.BOLD);
        holder.bonusButton.setText("+ " + bonusRate + "%");
        // With 500 coins and a rate of 20 this shows 500 × 1.2 = 600.
        holder.bonusPriceView.setText(NumberFormatter.getFormatter().format(coinsAmount * (1 + bonusRate / 100f)));
        holder.currencyPriceView.setText(coin.a().a());

        int red = Color.red(highlightColor);
        int green = Color.green(highlightColor);
        int blue = Color.blue(highlightColor);
        // Green drops by 14 for each step of (count - position + 1). With 5 rows, position 0
        // lowers it from 217 by 84 to 133 and position 4 lowers it by 28 to 189, so later rows
        // stay closer to highlightColor.
        int colorVal = Color.rgb(red, green - (getCount() - position + 1) * 14, blue);
        holder.bonusButton.setBackgroundColor(colorVal);

        return view;
    }
}
