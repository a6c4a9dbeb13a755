/*
 * Supplies each thread with its own DOM document builder. The builder is created lazily on that
 * thread's first get, from a fresh factory with external general and parameter entities switched
 * off where the parser allows it.
 */
package app.xml.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

final class DocumentBuilderLocal extends ThreadLocal<DocumentBuilder> {

    @Override
    protected DocumentBuilder initialValue() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Turn off external entities where the parser supports it
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder;
        } catch (ParserConfigurationException e) {
            // If no builder can be configured, the null is cached, so get keeps returning null on
            // this thread.
            return null;
        }
    }

}
