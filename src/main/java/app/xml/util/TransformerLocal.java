/*
 * Supplies one lazily created Transformer per thread from the default TransformerFactory.
 */
package app.xml.util;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

/**
 * Gives each thread its own Transformer, because one transformer must not run on two threads at
 * once.
 */
final class TransformerLocal extends ThreadLocal<Transformer> {

    @Override
    protected Transformer initialValue() {
        try {
            return TransformerFactory.newInstance().newTransformer();
        } catch (TransformerConfigurationException e) {
            // When no transformer can be configured, this thread's value is null.
            return null;
        }
    }

}
