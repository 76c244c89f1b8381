/*
 * Tracks a stack of fragments for one AppCompatActivity and makes that tracker reachable from a
 * Context. wrap builds a CompatContext that owns a new FragmentCompat, and of asks a context for a
 * private system-service name that this wrapper answers with its tracker. push moves a fragment to
 * the top, peek reads it, remove drops one entry by identity, and handleBackPressed forwards to
 * the activity.
 */
package me.solvino.common.base;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Iterator;

import me.solvino.common.function.algorithm.util.ArrayStack;

public final class FragmentCompat {

    private final AppCompatActivity activity;
    private final ArrayStack<Fragment> fragments = new ArrayStack<>();

    /**
     * The result is null when no CompatContext in the context chain answers the service name.
     */
    public static FragmentCompat of(@NonNull Context context) {
        return CompatContext.get(context);
    }

    @NonNull
    public static Context wrap(@NonNull Context base, @NonNull AppCompatActivity activity) {
        return new CompatContext(base, activity);
    }

    public void push(@NonNull Fragment fragment) {
        // Removing first keeps each fragment in the stack at most once, so pushing one that is
        // already present moves it to the top instead of duplicating it.
        remove(fragment);
        fragments.push(fragment);
    }

    @Nullable
    public Fragment peek() {
        if (fragments.size() < 1)
            return null;
        return fragments.last();
    }

    public void handleBackPressed() {
        activity.onBackPressed();
    }

    public void remove(@Nullable Fragment fragment) {
        synchronized (this) {
            if (fragment != null) {
                Iterator<Fragment> iterator = fragments.iterator();
                while (iterator.hasNext()) {
                    // Matches by reference, not equals, and stops after the first match.
                    if (iterator.next() == fragment) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    private FragmentCompat(AppCompatActivity activity) {
        this.activity = activity;
    }

    static final class CompatContext extends ContextWrapper {
        private static final String FRAGMENT_COMPAT_SERVICE = "ME.LIME_ICE.FRAGMENT_COMPAT_SERVICE";

        private final FragmentCompat compat;

        CompatContext(Context base, AppCompatActivity activity) {
            super(base);
            compat = new FragmentCompat(activity);
        }

        @Nullable
        public static FragmentCompat get(Context context) {
            return (FragmentCompat) context.getSystemService(FRAGMENT_COMPAT_SERVICE);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            if (FRAGMENT_COMPAT_SERVICE.equals(name)) {
                return compat;
            }
            return super.getSystemService(name);
        }
    }

}
