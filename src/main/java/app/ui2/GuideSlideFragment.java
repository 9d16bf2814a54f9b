/*
 * Shows one slide of a guide. newInstance stores the text, an image resource and an optional link
 * in the arguments, onCreate copies them into fields, and onCreateView shows the image with the
 * text parsed as HTML. When a link is present, tapping the text opens it through an ACTION_VIEW
 * intent and logs the click.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renmenex.sneak.R;

import app.support.AppHelper;

public class GuideSlideFragment extends Fragment {
	private int imageRes;
	private String text;
	private String link;

	private void openLink(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		getActivity().startActivity(intent);
		AppHelper.logMessage("guide2", "click", link);
	}

	public GuideSlideFragment() {
	}

	public static GuideSlideFragment newInstance(String message, int imageRes, String link) {
		GuideSlideFragment fragment = new GuideSlideFragment();
		Bundle args = new Bundle();
		args.putString("text", message);
		args.putInt("drawable", imageRes);
		args.putString("link", link);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing or empty arguments leave imageRes at 0 and link null, so the text gets no click
		// handler.
		if (getArguments() != null && getArguments().size() != 0) {
			imageRes = getArguments().getInt("drawable");
			text = getArguments().getString("text");
			link = getArguments().getString("link");
		}
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		// Fill the view container with this layout
		View view = inflater.inflate(R.layout.guide_frag_slide, container, false);
		TextView textView = view.findViewById(R.id.title);
		ImageView imageView = view.findViewById(R.id.image);

		imageView.setImageResource(imageRes);
		textView.setText(Html.fromHtml(text));
		if (link != null) {
			textView.setClickable(true);
			// Attached only when the link is non-null, so openLink always has a link to parse.
			textView.setOnClickListener(this::openLink);
		}

		return view;
	}
}
