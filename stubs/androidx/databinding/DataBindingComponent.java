// Stand-in for the androidx data-binding runtime (not served by any registry): the component that
// generated bindings receive. The bindings here use no binding adapters of their own, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
