// Build step (run by tools/prepare.sh): rewrites a support-library AAR to AndroidX with Google's jetifier-processor.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Collections;

public class Jetify {
    /**
     * Takes two arguments: args[0] is the archive to read and args[1] is the path the rewritten
     * copy goes to.
     */
    public static void main(String[] args) {
        // Uses jetifier's bundled default mapping config, and KEEP_PREVIOUS keeps each archive
        // entry's existing timestamp.
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // There is one input-to-output mapping, so each run converts exactly one file.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
