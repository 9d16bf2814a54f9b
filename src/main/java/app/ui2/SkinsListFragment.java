/*
 * Shows a grid of skins taken from MonsterCatalog.entriesByName. Each time the page is shown,
 * loadContent opens a non-cancelable info dialog whose confirm button opens an external community
 * page. Tapping a skin opens a player preview; from there a confirmation dialog returns the skin's
 * name to the calling activity and closes it. getFilter exposes the adapter's filter so a caller
 * can filter the grid.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.TextView;

import com.renmenex.sneak.R;

import app.catalog.DialogHelper;
import app.catalog.MonsterCatalog;
import app.core.SkinsView;
import app.dialog.AppDialog;
import app.model.IconItem;
import app.model.SkinCategory;
import app.ranking.PremiumSkinGridAdapter;
import app.support.AppHelper;

import java.util.ArrayList;

public class SkinsListFragment extends BaseGridFragment implements SkinsView {
	private ArrayList<IconItem> skins = new ArrayList<>();
	private PremiumSkinGridAdapter adapter;

	/**
	 * Builds the adapter once over MonsterCatalog.entriesByName, then binds it to the grid if one
	 * exists.
	 */
	private void initAdapter() {
		adapter = new PremiumSkinGridAdapter(getActivity(), MonsterCatalog.entriesByName);
		bindAdapter();
	}

	private void onSkinItemClick(AdapterView<?> parent, View view, int position, long id) {
		showPreview(view);
	}

	private void onDiscordClick(AppDialog dialog) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://community.example"));
		getActivity().startActivity(intent);
		AppHelper.logMessage("SkinsList_yt", "action", "openDiscord");
		dialog.dismissWithAnimation();
	}

	private void onSkinPreviewClick(View view, AppDialog dialog) {
		showSkinDialog(view);
	}

	/**
	 * The result extras are prem set to false and skin set to the tapped cell's name text. The
	 * result code is SkinCategory.YOUTUBE's value, so the calling activity must match on that
	 * value.
	 */
	private void onSkinConfirmed(View view, AppDialog dialog) {
		Intent data = new Intent();
		CharSequence name = ((TextView) view.findViewById(R.id.name)).getText();
		data.putExtra("prem", false);
		data.putExtra("skin", name.toString());
		getActivity().setResult(SkinCategory.YOUTUBE.getValue(), data);
		getActivity().finish();
	}

	private void bindAdapter() {
		// Needs both a grid and an attached fragment; otherwise the adapter stays unbound until
		// the next onCreateView.
		if (gridView != null && isAdded()) {
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	private void showPreview(View view) {
		DialogHelper.showPlayerPreviewDialog(getContext(), view, (dialog) -> onSkinPreviewClick(view, dialog));
	}

	private void showSkinDialog(View view) {
		new AppDialog(getActivity(), AppDialog.NORMAL_TYPE)
			.setTitleText(getResources().getString(R.string.skin_title))
			.setContentText(getResources().getString(R.string.skin_message))
			.setConfirmText(getResources().getString(R.string.ok))
			.setConfirmClickListener((dialog) -> onSkinConfirmed(view, dialog))
			.setCancelText(getResources().getString(R.string.cancel))
			.show();
	}

	@Override
	public void loadContent() {
		String desc = getString(R.string.skins_yt_desc);

		TextView textView = new TextView(getActivity());
		textView.setText(Html.fromHtml(desc));
		textView.setGravity(Gravity.CENTER);

		AppDialog dialog = new AppDialog(getActivity());
		dialog.setTitleText(getResources().getString(R.string.youtube));
		// Not cancelable, so the dialog closes only through its buttons; confirm opens the page
		// and then dismisses it with an animation.
		dialog.setCancelable(false);
		dialog.setCustomView(textView);
		dialog.setConfirmClickListener((clickedDialog) -> onDiscordClick(clickedDialog));
		dialog.show();
	}

	@Override
	public Filter getFilter() {
		return adapter.getFilter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.prem_skinslist_grid, container, false);
		gridView = root.findViewById(R.id.gridView);

		gridView.setAdapter(adapter);
		// The adapter outlives view recreation: it is built on the first onCreateView and only
		// rebound on later ones.
		if (adapter == null) {
			initAdapter();
		} else {
			bindAdapter();
		}
		gridView.setOnItemClickListener((parent, view, position, id) -> onSkinItemClick(parent, view, position, id));
		// Sets the column count for the current orientation once the grid exists; later rotations
		// go through onConfigurationChanged.
		updateColumns();

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
