package android.databinding;

/**
 * Written by hand in place of the interface data binding 1.3.1's compiler generates for the app.
 * The app declares no instance binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
