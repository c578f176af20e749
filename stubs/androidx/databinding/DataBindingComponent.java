// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served here; the
// annotations come from databinding-common): the base of the generated binding classes.
package androidx.databinding;

public interface DataBindingComponent {
}
