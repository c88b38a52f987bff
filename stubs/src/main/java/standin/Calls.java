// Stand-in only: the record of calls made to the host's plain pieces (the base mods' procedures,
// sent packets), for a test or the launcher to read.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Calls {
	public record Call(String name, List<Object> args) {
	}

	private static final List<Call> CALLS = new ArrayList<>();

	private Calls() {
	}

	public static synchronized void record(String name, Object... args) {
		CALLS.add(new Call(name, Arrays.asList(args)));
	}

	public static synchronized List<Call> of(String name) {
		return CALLS.stream().filter(c -> c.name().equals(name)).toList();
	}

	public static synchronized void clear() {
		CALLS.clear();
	}
}
