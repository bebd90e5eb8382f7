// Replacement for the first-run guide library's MaterialShowcaseView (not served here), written
// from GameActivity's calls: one guide item, a dimmed layer over the activity that outlines its
// target view and shows the content text and a button with the dismiss text, which removes it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
  private final Activity activity;
  private final View target;
  private final LinearLayout panel;
  private final Button dismissButton;
  private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

  MaterialShowcaseView(Activity activity, View target, String content, String dismissText) {
    super(activity);
    this.activity = activity;
    this.target = target;
    setWillNotDraw(false);
    setClickable(true);
    setBackgroundColor(0xCC000000);
    outline.setStyle(Paint.Style.STROKE);
    outline.setStrokeWidth(6);
    outline.setColor(Color.WHITE);

    panel = new LinearLayout(activity);
    panel.setOrientation(LinearLayout.VERTICAL);
    panel.setGravity(Gravity.CENTER_HORIZONTAL);
    panel.setPadding(48, 48, 48, 48);
    TextView contentText = new TextView(activity);
    contentText.setText(content);
    contentText.setTextColor(Color.WHITE);
    contentText.setTextSize(18);
    panel.addView(contentText);
    dismissButton = new Button(activity);
    dismissButton.setText(dismissText);
    panel.addView(dismissButton);
    addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  void show(Runnable onDismissed) {
    dismissButton.setOnClickListener(v -> {
      ((ViewGroup) getParent()).removeView(this);
      onDismissed.run();
    });
    ((ViewGroup) activity.getWindow().getDecorView())
        .addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The text goes to the half of the screen that the target leaves free.
    boolean targetOnTop = targetBounds().centerY() < (bottom - top) / 2;
    ((LayoutParams) panel.getLayoutParams()).gravity = targetOnTop ? Gravity.BOTTOM : Gravity.TOP;
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Rect bounds = targetBounds();
    bounds.inset(-8, -8);
    canvas.drawRect(bounds, outline);
  }

  private Rect targetBounds() {
    int[] own = new int[2];
    int[] its = new int[2];
    getLocationInWindow(own);
    target.getLocationInWindow(its);
    int left = its[0] - own[0];
    int top = its[1] - own[1];
    return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
  }
}
