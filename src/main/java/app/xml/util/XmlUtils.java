/*
 * Parses XML strings into DOM documents and turns DOM nodes back into text, reusing one parser and
 * one transformer per thread through the two thread-local holders. getDocumentBuilder and
 * getTransformer reset the cached object before handing it out, so settings from an earlier use on
 * the same thread do not carry into the next. Parse and transform failures come back as a null
 * result rather than an exception. The class also splits profile ids made of a Base64 namespace, a
 * colon and a unique id, and strips whitespace between tags.
 */
package app.xml.util;

import android.util.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {
    private static final ThreadLocal<DocumentBuilder> builders = new DocumentBuilderLocal();
    private static final ThreadLocal<Transformer> transformers = new TransformerLocal();

    public static DocumentBuilder getDocumentBuilder() {
        DocumentBuilder builder = builders.get();
        // The builder is shared by every call on this thread, so reset returns it to its
        // configured state before each use.
        builder.reset();
        return builder;
    }

    public static Transformer getTransformer() {
        Transformer transformer = transformers.get();
        // reset drops output properties set by an earlier transformNode on this thread, such as
        // the omitted declaration.
        transformer.reset();

        return transformer;
    }

    /**
     * ProfileId (Base64(Namespace):UniqueID) を分割する
     * @return [0]=Namespace, [1]=UniqueID
     */
    public static String[] splitProfileId(String profileId) {
        int colonIndex = profileId.indexOf(":");
        if (colonIndex == -1){
            throw new IllegalArgumentException("profileId not valid");
        }

        String encNamespace = profileId.substring(0, colonIndex);
        // Removing the quoted prefix keeps everything after the first colon, so "abc:x:y" gives
        // encNamespace "abc" and uniqueId "x:y". Quoting makes Base64 characters such as + and /
        // match literally instead of as regex syntax.
        String uniqueId = profileId.replaceFirst(Pattern.quote(encNamespace + ":"), "");

        // ":x" is rejected for its empty namespace and "abc:" for its empty id.
        if(encNamespace.equals("") || uniqueId.equals("")){
            throw new IllegalArgumentException("profileId not valid");
        }

        // Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes
        // become a String in the platform default charset.
        String namespace = new String(Base64.decode(encNamespace, Base64.NO_WRAP));

        return new String[]{namespace, uniqueId};
    }


    /**
     * タグ間の空白を取り除く
     */
    public static String compactXml(String source){
        if(source == null){
            return null;
        }
        // Only whitespace runs lying directly between a > and the next < are removed, so "<a>
        // <b/>\n</a>" becomes "<a><b/></a>". Text that mixes whitespace with other characters
        // stays as it is, and trim then drops leading and trailing whitespace.
        return source.replaceAll(">\\s+<", "><").trim();
    }

    public static String nodeToString(Node node) {
        Map<String,String> cond = new HashMap<String,String>();
        // With the declaration omitted, the output starts directly with the node's own markup.
        cond.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
        return transformNode(node, cond);

    }

    /**
     * XML断片を<root>で囲んでDocumentに変換する
     */
    public static  Document parseFragment(String xml) {
        if(xml == null){
            throw new NullPointerException();
        }
        // Wrapping lets several top-level elements or bare text form one well-formed document,
        // whose single element is root with the fragment's nodes as children. A fragment that
        // still does not parse gives null.
        String content = "<root>" + xml + "</root>";

        return XmlUtils.parseXml(content);
    }

    private static String transformNode(Node partsNode, Map<String,String> cond) {
        Transformer transformer = XmlUtils.getTransformer();
        if (transformer == null) {

            return null;
        }
        // Each entry in cond is applied as an output property on the freshly reset transformer
        // before serializing.
        for (String key : cond.keySet()) {
            transformer.setOutputProperty(key, cond.get(key));
        }
        StringWriter sw = new StringWriter();
        try {
            // Any exception from the transform, not only TransformerException, yields null instead
            // of partial text.
            transformer.transform(new DOMSource(partsNode), new StreamResult(sw));
        } catch (Exception e) {

            return null;
        }
        return sw.toString();
    }

    /**
     * Returns null when no builder is available or when the input cannot be parsed. Otherwise it
     * returns the parsed document.
     */
    public static Document parseXml(String xmlString){
        InputSource input = new InputSource(new StringReader(xmlString));
        Document doc = null;
        DocumentBuilder builder = XmlUtils.getDocumentBuilder();
        if (builder == null) {
            return null;
        }

        try {
            // Both catches leave doc null, so malformed XML or a read error reaches the null
            // return below.
            doc = builder.parse(input);
        } catch (SAXException e) {

        } catch (IOException e) {

        }
        if (doc == null) {
            return null;
        }
        return doc;
    }
}
