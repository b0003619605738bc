package kankan.wheel.widget;

/**
 * 替代外部库 kankan wheel (android-wheel, 本地无可用的发布包) 的 OnWheelChangedListener:
 * 滚轮的选中项改变.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
