package host;

import androidx.core.content.FileProvider;

import com.lorriria.pais.utils.BaseApplication;
import com.squareup.picasso.Picasso;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The app's own Application as the host runs it (src/test/resources/robolectric.properties). Robolectric creates
 * a new Application for each test in the same JVM, where a device starts a new process: so, as in a new process,
 * the libraries' own static state starts empty (Picasso's singleton, FileProvider's roots, which name the test's
 * own folders) before the app's onCreate runs.
 */
public class HostApplication extends BaseApplication {

    static {
        // Retrofit picks its platform once, by the VM's name; on a device (Dalvik) it answers on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        super.onCreate();
    }
}
