// Working replacement for the android-wheel (kankan) interface of the same name: told when the
// user starts and stops dragging a WheelView.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
