import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Build step (run by the pom with the JDK's source launcher): rewrites a library archive (AAR or
 * JAR) built on the pre-AndroidX support library to AndroidX names with Jetifier's default
 * mapping. Usage: JetifyAar <input> <output>. An archive without support-library references is
 * copied unchanged.
 */
public class JetifyAar {
    public static void main(String[] args) {
        // Exactly one input and one output path; extra arguments are rejected rather than ignored.
        if (args.length != 2) {
            throw new IllegalArgumentException("usage: JetifyAar <input archive> <output archive>");
        }
        // These flags are positional, so keep their order when changing any of them.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // A single file mapping means each run converts exactly one archive.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
