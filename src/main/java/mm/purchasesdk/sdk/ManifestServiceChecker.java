/*
 * Reads the running app's own APK on a background thread, turns its binary AndroidManifest.xml
 * back into plain XML text, and parses that text with DOM to find the purchase service declared
 * under the app package. run drives the chain getServiceInfo, parseApk, decodeManifest and
 * readServiceInfo, whose two-element result holds the BIND intent-filter priority and whether the
 * service is exported. When that result exists but the priority is not "312" or exported is not
 * true, a warning text is posted to the handler as message 8. The decoding helpers share only the
 * byte array and offsets passed into each call, not object state.
 */
package mm.purchasesdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mm.purchasesdk.core.utils.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ManifestServiceChecker extends Thread {

    /**
     * Holds null until readServiceInfo builds it from packageName on the first parse.
     */
    private String serviceClassName;
    private String packageName;
    private Context mContext;
    private Handler mHandler;
    private final int requiredPriority = 312;
    private Boolean checked = false;

    private final String nameAttr = "name";
    private final String serviceTag = "service";
    private final String intentFilterTag = "intent-filter";
    private final String priorityAttr = "priority";
    private final String exportedAttr = "exported";
    // a boolean "true" is stored as the integer -1 in binary XML
    private final String defaultExported = "-1";

    public ManifestServiceChecker(Context context, Handler handler, String packageName) {
        mContext = context;
        mHandler = handler;
        this.packageName = packageName;
    }

    /**
     * Returns {priority, exported}, where both entries stay null unless a service named package +
     * ".iapservice.PurchaseService" exists. Index 0 also stays null unless a child of that service
     * has an action named package + ".purchaseservice.BIND". If several services match, later ones
     * overwrite earlier values.
     */
    private String[] readServiceInfo(Document doc) {
        String[] resultInfo = new String[2];
        serviceClassName = packageName + ".iapservice.PurchaseService";
        NodeList childNode = doc.getElementsByTagName(serviceTag);
        int length = childNode.getLength();
        for (int i = 0; i < length; i++) {
            Node node = childNode.item(i);
            if (node instanceof Element) {
                Element element = (Element) node;
                if (element.getAttribute(nameAttr).equals(serviceClassName)) {
                    NodeList intentFilterNode = element.getChildNodes();
                    int filterLength = intentFilterNode.getLength();
                    // Every element child of the service is visited, not only intent-filter tags,
                    // and getAttribute yields an empty string when that child has no priority
                    // attribute.
                    for (int j = 0; j < filterLength; j++) {
                        Node intentNode = intentFilterNode.item(j);
                        if (intentNode instanceof Element) {
                            Element intentElement = (Element) intentNode;
                            String priority = intentElement.getAttribute(priorityAttr);
                            NodeList intentChildNodes = intentElement.getElementsByTagName("action");
                            int intentChildLength = intentChildNodes.getLength();
                            for (int k = 0; k < intentChildLength; k++) {
                                Node filterNode = intentChildNodes.item(k);
                                if (filterNode instanceof Element) {
                                    Element filterElement = (Element) filterNode;
                                    String filterStr = filterElement.getAttribute(nameAttr);
                                    if (filterStr.equals(packageName + ".purchaseservice.BIND")) {
                                        resultInfo[0] = priority;
                                    }
                                    // The loop stops after the first action element whether or not
                                    // it matched, so only the first action of each child is
                                    // compared with the BIND name.
                                    break;
                                }
                            }
                        }
                    }
                    // The decoder writes a boolean attribute as its integer data, so
                    // exported="true" arrives as "-1"; any other value, including a missing
                    // attribute, gives "false".
                    if (defaultExported.equals(element.getAttribute(exportedAttr))) {
                        resultInfo[1] = "true";
                    } else {
                        resultInfo[1] = "false";
                    }

                }

            }
        }
        return resultInfo;
    }

    public void onXmlEvent(int level, String content) {
    }

    // 注意为小端
    public int readIntLE(byte[] buf, int pos) {
        // Assembles four bytes little-endian: bytes 02 01 10 00 give 0x00100102, the startTagType
        // value. Reading past the array end throws ArrayIndexOutOfBoundsException.
        return (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8) | ((buf[pos + 2] & 0xFF) << 16)
                | ((buf[pos + 3] & 0xFF) << 24);
    }

    public String readString(byte[] buf, int pos) {
        // The first two bytes are a little-endian character count, and each character then takes
        // two bytes of which only the low byte is kept, so a count of 3 copies bytes pos+2, pos+4
        // and pos+6.
        int length = (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8);
        byte[] bs = new byte[length];
        for (int i = 0; i < length; i++) {
            bs[i] = buf[pos + 2 + i * 2];
        }
        // Decoded with the platform default charset from those single bytes.
        return new String(bs);
    }

    public String readPoolString(byte[] buf, int stroff, int resoff, int idx) {

        // A negative index returns null, and once concatenated into the XML text it appears as the
        // word "null".
        if (idx < 0) {
            return null;
        }
        // stroff is the start of a table of 4-byte offsets, and the offset found there is relative
        // to resoff, the start of the string data.
        int off = readIntLE(buf, stroff + idx * 4);
        return readString(buf, resoff + off);
    }

    // 解析service服务信息的函数
    public String[] getServiceInfo(Context context) {
        // sourceDir is the path of the installed APK, so the app inspects its own manifest.
        String fileName = context.getApplicationInfo().sourceDir;
        return parseApk(fileName);
    }

    public String[] parseApk(String fileName) {
        // closing the JarFile also closes the entry's stream
        try (JarFile jfd = new JarFile(fileName)) {
            ZipEntry manEntry = jfd.getEntry("AndroidManifest.xml");
            InputStream is = jfd.getInputStream(manEntry);

            // A missing manifest entry or an unknown size of -1 throws here and ends in the catch
            // below.
            byte[] manByte = new byte[(int) manEntry.getSize()];
            new DataInputStream(is).readFully(manByte);

            String result = decodeManifest(manByte);
            // 解析返回结果
            InputStream inputStream = new ByteArrayInputStream(result.getBytes());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(inputStream);
            return readServiceInfo(doc);
        } catch (Exception e) {
            // Any failure in opening, reading, decoding or parsing is only printed, and the method
            // then returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These are chunk type words compared with readIntLE results; decodeManifest never tests
     * endNamespaceType and stops on any type other than a start or end tag.
     */
    public static int endNamespaceType = 0x0100101;
    public static int startTagType = 0x0100102;
    public static int endTagType = 0x0100103;
    public static String defaultValue = "";

    public String decodeManifest(byte[] binaryXml) {
        StringBuilder sb = new StringBuilder();
        int length = binaryXml.length;
        // The string offset table starts at 0x24 and the count word is read at 0x10, so with 10
        // strings the string data begins at 0x24 + 10*4 = 0x4C.
        int headerStart = 0x0024;
        int stringCount = readIntLE(binaryXml, 0x0010);
        // string data follows the header and the string offset table
        int stringPool = headerStart + stringCount * 4;

        // look for the first start tag, else start from the original offset
        int startOff = readIntLE(binaryXml, 0x000c);
        int off = startOff;
        // Scans in 4-byte steps from startOff, and if no start-tag word appears before the last
        // four bytes, decoding begins at startOff after all.
        while (true) {
            if (off >= length - 4) {
                off = startOff;
                break;
            }
            if (readIntLE(binaryXml, off) == startTagType) {
                break;
            }
            off += 0x0004;
        }

        int fixedSize = 0x0024;
        int attrSize = 0x0014;
        int endtagSize = 0x0018;
        int level = 0;

        // Each pass consumes one chunk, and the tag's name index sits at +0x14 for both start and
        // end tags.
        while (off < length) {
            int chunkType = readIntLE(binaryXml, off);
            int nid = readIntLE(binaryXml, off + 0x0014);
            if (chunkType == startTagType) {
                int attrStart = readIntLE(binaryXml, off + 0x0018);
                int attrCount = readIntLE(binaryXml, off + 0x001c);
                // A start tag with 2 attributes moves off forward by 0x24 + 2*0x14 = 0x4C bytes in
                // total.
                off += fixedSize;
                String name = readPoolString(binaryXml, headerStart, stringPool, nid);
                StringBuffer attributes = new StringBuffer();
                for (int attrPos = 0; attrPos < attrCount; attrPos++) {
                    int attrName = readIntLE(binaryXml, off + 4);
                    // rs is the attribute's string index, and when it is -1 the data word at +16
                    // is written in decimal instead.
                    int rs = readIntLE(binaryXml, off + 8);
                    int idata = readIntLE(binaryXml, off + 16);
                    off += attrSize;
                    attributes.append(" " + readPoolString(binaryXml, headerStart, stringPool, attrName) + "=\""
                            + (rs != -1 ? readPoolString(binaryXml, headerStart, stringPool, rs)
                                    : Integer.toString(idata)) + "\"");
                }

                sb.append("<" + name + attributes + ">");
                onXmlEvent(level, "<" + name + attributes + ">");
                // level is the depth passed to onXmlEvent; end tags decrement before reporting, so
                // an opening tag and its closing tag share one depth.
                level++;
            } else if (chunkType == endTagType) {
                level--;
                off += endtagSize;
                String name = readPoolString(binaryXml, headerStart, stringPool, nid);
                sb.append("</" + name + ">");
                onXmlEvent(level, "</" + name + ">");
            } else {
                // end of namespace or any other chunk stops decoding
                break;
            }
        }

        return sb.toString();
    }

    @Override
    public void run() {
        super.run();
        String[] result = getServiceInfo(mContext);

        try {
            // 外购要求service的priority为312，且exported为true，缺一不可
            if (result[0].equals("312") && result[1].equals("true")) {
                return;
            }

        } catch (Exception e) {

            // Reached when result is null or its priority entry is null, so a failed parse or a
            // missing BIND action sends no warning.
            return;
        }

        // Built only when both values exist and at least one is wrong, and each wrong value
        // appends its own sentence before the final full stop.
        StringBuffer wrongTip = new StringBuffer("尊敬的用户");
        if (!result[0].equals("312")) {

            wrongTip.append("，您的service中优先级填写错误，请修改为312");
        }
        if (!result[1].equals("true")) {

            wrongTip.append("，您的service中exported填写错误，请修改为true");
        }
        wrongTip.append("。");

        // The text travels in obj with what set to 8, and sendToTarget hands it from this worker
        // thread to the handler's own thread.
        Message initM = mHandler.obtainMessage();
        initM.what = 8;
        initM.obj = wrongTip.toString();
        LogUtil.d("Service Priority", "service priority is" + result[0] + ", service exported is" + result[1]);
        initM.sendToTarget();
    }

}
