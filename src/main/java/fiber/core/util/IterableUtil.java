package fiber.core.util;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections15.Predicate;

public class IterableUtil {

	/**
	 * Returns the items the predicate accepts, in iteration order, as the element type the caller
	 * expects; the predicate must accept only items of that type.
	 */
	@SuppressWarnings("unchecked")
	public static <T, R> Collection<R> filterCollection(Iterable<? extends T> items, Predicate<? super T> predicate) {
		Collection<R> result = new ArrayList<>();
		for (T item : items) {
			if (predicate.evaluate(item)) {
				result.add((R) item);
			}
		}
		return result;
	}

}
