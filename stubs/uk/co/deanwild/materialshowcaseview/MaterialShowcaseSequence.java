// Replacement for the first-run guide library's MaterialShowcaseSequence (not served here),
// written from GameActivity's calls: shows its items one after the other over the activity, each
// after the configured delay, and reports each dismissal with the item's position.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
  public interface OnSequenceItemDismissedListener {
    void onDismiss(MaterialShowcaseView itemView, int position);
  }

  private final Activity activity;
  private final List<MaterialShowcaseView> items = new ArrayList<>();
  private ShowcaseConfig config = new ShowcaseConfig();
  private OnSequenceItemDismissedListener onItemDismissedListener;

  public MaterialShowcaseSequence(Activity activity, String sequenceId) {
    this.activity = activity;
  }

  public void setConfig(ShowcaseConfig config) {
    this.config = config;
  }

  public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
    items.add(new MaterialShowcaseView(activity, target, content, dismissText));
    return this;
  }

  public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
    this.onItemDismissedListener = listener;
  }

  public void start() {
    showItem(0);
  }

  private void showItem(int position) {
    if (position < items.size())
      new Handler(Looper.getMainLooper()).postDelayed(
          () -> items.get(position).show(() -> onItemDismissed(position)), config.getDelay());
  }

  private void onItemDismissed(int position) {
    if (onItemDismissedListener != null)
      onItemDismissedListener.onDismiss(items.get(position), position);
    showItem(position + 1);
  }
}
