package android.databinding;

/**
 * Components for the binding adapters of the app's layouts. The app's layouts use none, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}
