package kankan.wheel.widget;

/**
 * 替代外部库 kankan wheel (android-wheel, 本地无可用的发布包) 的 ArrayWheelAdapter:
 * 以数组作滚轮的各项.
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;
	private final int length;

	/**
	 * @param items 各项
	 * @param length 每项最多显示的字数
	 * @param unused 调用方传1; 原库中的含义无从得知, 这里不用
	 */
	public ArrayWheelAdapter(T[] items, int length, int unused) {
		this.items = items;
		this.length = length;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// Bad indexes throw; kankan returns null.
		String s = items[index].toString();
		return s.length() > length ? s.substring(0, length) : s;
	}
}
