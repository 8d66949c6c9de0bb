/*
 * Builds one jetifier processor from the default configuration and the fixed flags below, then
 * runs it once on a single input and output file pair. Fewer than two arguments makes args[1]
 * throw ArrayIndexOutOfBoundsException after the processor is already built.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

/**
 * Rewrites an AAR built on the old support library to androidx with the jetifier processor, which has
 * no main of its own. Run by build/prepare.sh: java -cp JETIFIER_CLASSPATH build/Jetify.java IN.aar OUT.aar
 */
public class Jetify {
    public static void main(String[] args) {
        // Not reversed, not the support library itself, fall back for unknown types, no ambiguous packages,
        // signatures kept, no data binding.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // args[0] is read as the source archive and args[1] as the file the rewritten archive is
        // written to.
        processor.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true);
    }
}
