// Stand-in for the components library's factory: builds one component from the container.
package components;

import androidx.appcompat.widget.ComponentContainer;

public interface InstanceFactory {
    Object create(ComponentContainer container);
}
