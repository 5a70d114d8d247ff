package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The calls that the stand-ins in stubs/ get, each printed as it comes and kept in order, so that a
 * run shows them and a test can read them.
 */
public class Calls {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public static void record(String call) {
        System.out.println("[stand-in] " + call);
        log.add(call);
    }
}
