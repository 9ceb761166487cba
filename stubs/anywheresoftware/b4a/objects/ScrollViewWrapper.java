// Stand-in for the B4A runtime's ScrollViewWrapper: a vertical ScrollView holding one panel whose
// height (Panel.Height) is the scrolled height.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    private final PanelWrapper panel = new PanelWrapper();

    public void Initialize(BA ba, int height) {
        ScrollView sv = new ScrollView(ba.context);
        // ScrollView measures its child unbounded, so the panel takes its own height.
        BALayout inner = new BALayout(ba.context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        };
        sv.addView(inner, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setObject(sv);
        panel.setObject(inner);
        innerInitialize(ba, "", true);
    }

    public PanelWrapper getPanel() {
        return panel;
    }
}
