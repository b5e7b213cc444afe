/*
 * Index access over a list; getItem throws IndexOutOfBoundsException outside 0 to getItemsCount()
 * - 1.
 */
package wheel;

import java.util.Arrays;
import java.util.List;

/**
 * The items a WheelView shows, from an array or list.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(T[] items) {
        // Arrays.asList wraps the array without copying, so later changes to the array show here.
        this.items = Arrays.asList(items);
    }

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
