/*
 * Loads the native library "unicompurcore" when the class is initialised, then wraps its functions
 * in public static methods: SMS verification codes, server certificate and signature checks, RSA
 * key creation, encryption, signing, and XML billing-parameter parsing. The Java-side work is
 * limited to hex and Base64-style conversion, saving a Base64-decoded file into the app's files
 * directory, and splitting the native billing result into a map with fixed keys for each carrier.
 * gettelecomXmlStringLoad chooses a native parser according to whether a purchase ID is given and
 * which carrier code is named. Every native-backed method depends on the library loaded here.
 */
package com.unicom.smspurchase;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PurSecurityIF
{
    static
    {
        // Runs once, before any method of this class can be called. If the library cannot be
        // loaded, class initialisation fails and no wrapper is usable.
        System.loadLibrary("unicompurcore");
    }

    private static native String getSmsVerCode(String imsi, String plant,
                                               String biz, String chanelID, String pwd);

    // 短信验证
    public static String SmsVerCode(String imsi, String plant, String biz,
                                    String chanelID, String pwd)
    {
        // Passes all five arguments to native code unchanged and returns its result as is.
        return getSmsVerCode(imsi, plant, biz, chanelID, pwd);
    }

    /**
     * 精简版短信验证
     */
    private native static String getMiniSmsVerCode(String imsi, String proid,
                                                   String price, String cpname, String chanelID);

    public static String miniSmsVerCode(String imsi, String proid,
                                        String price, String cpname, String chanelID)
    {
        // Passes all five arguments to native code unchanged and returns its result as is.
        return getMiniSmsVerCode(imsi, proid, price, cpname, chanelID);
    }

    public static String byte2HexString(byte[] bytes)
    {
        // Each byte produces exactly two hex characters, so the capacity is twice the array
        // length.
        StringBuilder buf = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xF after the shift removes sign extension, so a byte of -1 becomes
            // "ff"; digits come out in lowercase.
            buf.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            buf.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return (buf.toString());
    }

    /**
     * HEX String Convert to Bytes
     */
    public static byte[] hexStringToBytes(String hexString)
    {
        // Null or empty input returns null rather than an empty array.
        if (hexString == null || hexString.equals(""))
        {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Two characters make one byte, so "4d" becomes "4D" and then the byte 0x4D; a final
        // unpaired character in odd-length input is not read.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int pos = i * 2;
            d[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4
                    | "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * @return The decoded code.
     */
    public static int decode(final char code)
    {
        if (code >= 'A' && code <= 'Z')
        {
            return code - 'A';
        } else if (code >= 'a' && code <= 'z')
        {
            return code - 'a' + 26;
        } else if (code >= '0' && code <= '9')
        {
            return code - '0' + 26 + 26;
        } else
        {
            switch (code)
            {
                case '.':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    Log.e("unexpected code: ", code + "");
                    throw new RuntimeException("unexpected code: " + code);
            }
        }
    }

    /**
     * Reads groups of four symbols, skipping whitespace between groups, and stops at the first
     * '='. A trailing group with fewer than four symbols makes charAt throw.
     */
    public static void decode(final String s, final OutputStream os)
            throws IOException
    {
        int index = 0;
        int len = s.length();
        while (true)
        {
            // skip whitespace
            if (index < len && s.charAt(index) <= ' ')
            {
                index += 1;
                continue;
            }
            if (index == len)
            {
                return;
            }
            // Packs four 6-bit values into 24 bits, and the writes below take them out again as up
            // to three bytes, starting with the high byte.
            int value = (decode(s.charAt(index)) << 18)
                    + (decode(s.charAt(index + 1)) << 12)
                    + (decode(s.charAt(index + 2)) << 6)
                    + (decode(s.charAt(index + 3)));
            os.write((value >> 16) & 0xff);
            if (s.charAt(index + 2) == '=')
            {
                // 1 byte
                return;
            }
            os.write((value >> 8) & 0xff);
            if (s.charAt(index + 3) == '=')
            {
                // 2 byte
                return;
            }
            os.write(value & 0xff);
            index += 4;
        }
    }

    /**
     * Same decoding as Base64.decode, but the bytes are turned into a String with the platform
     * default charset, and an error while closing the stream is ignored.
     */
    public static String base64decode(String string)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            decode(string, bos);
        } catch (IOException e)
        {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try
        {
            bos.close();
        } catch (IOException ex)
        {
        }
        return new String(decodedBytes);
    }

    /**
     * 校验服务器证书
     */
    private native static boolean checkServerCert(String servercert);

    public static boolean checkHttpsServer(String servercert)
    {
        // Null or empty text returns false without calling native code.
        if (servercert == null || servercert.equals(""))
            return false;
        return checkServerCert(servercert);
    }

    /**
     * 服务器公钥加密
     */
    private native static byte[] encryptByServerPubKey(byte[] data);

    public static String getEncryptDataByServerKey(byte[] data)
    {
        // Null data returns null. Otherwise the native result is encoded with Base64.encode, which
        // uses the '.' and '/' alphabet.
        if (data == null || data.equals(""))
            return null;
        byte[] finalData = encryptByServerPubKey(data);
        return Base64.encode(finalData);
    }

    /**
     * 生成密钥对 ，成功返回true。
     */
    private native static boolean createRSAKeys();

    public static boolean createNewKeys()
    {
        // Returns true when the native side reports that the key pair was created.
        return createRSAKeys();
    }

    /**
     * 保存证书
     */
    public static int saveUserCertification(Context context, String filedata)
    {
        int ret = 0;

        // Decoding happens before the try block, so text with characters outside the alphabet
        // throws RuntimeException out of this method instead of returning 1.
        byte[] userfiledata = Base64.decode(filedata);
        File userFilefile = null;
        File filesDir = context.getFilesDir();
        String tmpfilepath = filesDir.getPath();
        try
        {
            // Always writes to the same fixed name in the app's private files directory; any
            // existing file is deleted first so that old content is not kept.
            userFilefile = new File(tmpfilepath, "uniuserfile.tmp");
            if (userFilefile.exists())
            {
                userFilefile.delete();
            }

            userFilefile.createNewFile();
            FileOutputStream fos = new FileOutputStream(userFilefile);

            int writesize = 1024;
            // Writes in 1024-byte chunks. For 2500 bytes it writes 0-1023 and 1024-2047, then at
            // i=2048 the final 452 bytes, and stops. An empty array gives an empty file and still
            // returns 0.
            for (int i = 0; i < userfiledata.length; i += writesize)
            {
                if (i + writesize >= userfiledata.length)
                {
                    fos.write(userfiledata, i, userfiledata.length - i);
                    break;
                }
                fos.write(userfiledata, i, writesize);
            }
            fos.close();
            // 0 means the file was written and closed; 1 means an exception was thrown while
            // creating or writing it.
            ret = 0;
        } catch (Exception e)
        {
            e.printStackTrace();
            ret = 1;
        }
        return ret;
    }

    /**
     * 服务器签名验证,成功返回true
     */
    private native static boolean veriSignServer(byte[] data, byte[] signedtext);

    public static boolean getveriSignServer(String data, String signedtext)
    {
        boolean ret = false;
        try
        {
            // The data is signed over its UTF-8 bytes, and the signature arrives as text encoded
            // in the '.' and '/' Base64 variant.
            ret = veriSignServer(data.getBytes("utf-8"),
                    Base64.decode(signedtext));

        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 私钥解密 ,返回明文数据
     */
    private native static byte[] decryptByUserCert(byte[] plaintext);

    public static byte[] getdecryptByUserCert(String plaintext)
    {
        // The parameter is the Base64-style ciphertext; it is decoded to bytes before native
        // decryption, and the plaintext bytes are returned.
        return decryptByUserCert(Base64.decode(plaintext));
    }

    /**
     * 私钥签名,返回签名结果
     */
    private native static byte[] signByUserCert(byte[] inData);

    public static byte[] getsignByUserCert(byte[] inData)
    {
        // Passes the bytes to native signing unchanged and returns the signature bytes it
        // produces.
        return signByUserCert(inData);
    }

    /**
     * 返回私钥文件指纹
     */
    private native static String printFinger();

    public static String getprintFinger()
    {
        // Passes the request straight to native code, which supplies the fingerprint string.
        return printFinger();
    }

    /**
     * 获取 ker 版本
     */
    private static native String getNDKVer();

    public static String getKerVersion()
    {
        // Returns the version string reported by the native library.
        return getNDKVer();
    }

    private static native String GetCustomOrderNumber(String imsi);

    public static String getCustomOrderNumber(String imsi)
    {
        // Passes the IMSI to native code and returns the order number it builds.
        return GetCustomOrderNumber(imsi);
    }

    /**
     * 解析XML数据
     */
    private static native String getUnicomXMLdta(String UnicomXML);

    private static native String getTelecomXMLdta(String TelecomXML);

    /**
     * 移动电信解析XML数据
     */
    private static native String TeleComxmlStringLoad(Context context, String userparam, String myPurchaseID, String CPCode);

    /**
     * 按运营商解析计费参数：金额#短信接入码#短信指令串#支付方式
     */
    public static Map gettelecomXmlStringLoad(Context context, String userparam, String myPurchaseID, String CPCode)
    {
        // With an empty purchase ID, no context is passed and a standalone native parser is used;
        // "chinamobile" goes through the same parser as "telecom". A null purchase ID throws
        // NullPointerException here.
        if (myPurchaseID.equals(""))
        {
            if (CPCode.equals("unicom"))
            {
                String localString = UnicomXMLdta(userparam);
                // split drops trailing empty fields, so "5#106#abc#" yields three elements;
                // reading index 3 then throws and the method returns null.
                String[] elementArrayInfo = localString.split("#");

                String unicomMoney = null;//金额
                String unicomSmsNum = null;//短信接入码
                String unicomSmsMsg = null;//短信指令串
                String unicomPayType = null;//支付方式
                try
                {
                    unicomMoney = elementArrayInfo[0];
                    unicomSmsNum = elementArrayInfo[1];
                    unicomSmsMsg = elementArrayInfo[2];
                    unicomPayType = elementArrayInfo[3];
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
                // All four fields must be non-empty, otherwise null is returned instead of a
                // partial map.
                if ("".equals(unicomMoney) || "".equals(unicomSmsNum) || "".equals(unicomSmsMsg) || "".equals(unicomPayType))
                    return null;

                // Callers always get all twelve keys; only the matching carrier's four entries are
                // filled and the other eight hold "".
                Map map = new HashMap();
                map.put("unicom_money", unicomMoney);
                map.put("unicom_smsnum", unicomSmsNum);
                map.put("unicom_smsmsg", unicomSmsMsg);
                map.put("unicom_payType", unicomPayType);
                map.put("tele_money", "");
                map.put("tele_smsnum", "");
                map.put("tele_smsmsg", "");
                map.put("tele_payType", "");
                map.put("chinamobile_money", "");
                map.put("chinamobile_smsnum", "");
                map.put("chinamobile_smsmsg", "");
                map.put("chinamobile_payType", "");
                return map;
            } else if (CPCode.equals("telecom"))
            {
                String localString=TelecomXMLdta(userparam);
                String[] elementArrayInfo = localString.split("#");

                String teleMoney = null;
                String teleSmsNum = null;
                String teleSmsMsg = null;
                String telePayType = null;
                try
                {
                    teleMoney = elementArrayInfo[0];
                    teleSmsNum = elementArrayInfo[1];
                    teleSmsMsg = elementArrayInfo[2];
                    telePayType = elementArrayInfo[3];
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
                if ("".equals(teleMoney) || "".equals(teleSmsNum) || "".equals(teleSmsMsg) || "".equals(telePayType))
                    return null;

                Map map = new HashMap();
                map.put("unicom_money", "");
                map.put("unicom_smsnum", "");
                map.put("unicom_smsmsg", "");
                map.put("unicom_payType", "");
                map.put("tele_money", teleMoney);
                map.put("tele_smsnum", teleSmsNum);
                map.put("tele_smsmsg", teleSmsMsg);
                map.put("tele_payType", telePayType);
                map.put("chinamobile_money", "");
                map.put("chinamobile_smsnum", "");
                map.put("chinamobile_smsmsg", "");
                map.put("chinamobile_payType", "");

                return map;
            } else if (CPCode.equals("chinamobile"))
            {
                // Same telecom parser as above; only the map keys that receive the values differ.
                String localString=TelecomXMLdta(userparam);
                String[] elementArrayInfo = localString.split("#");

                String chinaMobileMoney = null;
                String chinaMobileSmsNum = null;
                String chinaMobileSmsMsg = null;
                String chinaMobilePayType = null;
                try
                {
                    chinaMobileMoney = elementArrayInfo[0];
                    chinaMobileSmsNum = elementArrayInfo[1];
                    chinaMobileSmsMsg = elementArrayInfo[2];
                    chinaMobilePayType = elementArrayInfo[3];
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
                if ("".equals(chinaMobileMoney) || "".equals(chinaMobileSmsNum) || "".equals(chinaMobileSmsMsg) || "".equals(chinaMobilePayType))
                    return null;

                Map map = new HashMap();
                map.put("unicom_money", "");
                map.put("unicom_smsnum", "");
                map.put("unicom_smsmsg", "");
                map.put("unicom_payType", "");
                map.put("tele_money", "");
                map.put("tele_smsnum", "");
                map.put("tele_smsmsg", "");
                map.put("tele_payType", "");
                map.put("chinamobile_money", chinaMobileMoney);
                map.put("chinamobile_smsnum", chinaMobileSmsNum);
                map.put("chinamobile_smsmsg", chinaMobileSmsMsg);
                map.put("chinamobile_payType", chinaMobilePayType);

                return map;
            }
            // Any carrier code other than the three named ones gives null on this path.
            return null;
        }

        // With a purchase ID, the single native loader receives the context and carrier code, and
        // its '#'-separated output is read in the same four-field order.
        String localString = TeleComxmlStringLoad(context, userparam, myPurchaseID, CPCode);
        String[] elementArrayInfo = localString.split("#");

        String unicomMoney = "";//金额
        String unicomSmsNum = "";//短信接入码
        String unicomSmsMsg = "";//短信指令串
        String unicomPayType = "";//支付方式

        String teleMoney = "";
        String teleSmsNum = "";
        String teleSmsMsg = "";
        String telePayType = "";

        String chinaMobileMoney = "";
        String chinaMobileSmsNum = "";
        String chinaMobileSmsMsg = "";
        String chinaMobilePayType = "";
        try
        {
            // On this path only "unicom" and "telecom" are matched by name; any other code,
            // including unknown ones, fills the chinamobile fields.
            if ("unicom".equals(CPCode))
            {
                unicomMoney = elementArrayInfo[0];
                unicomSmsNum = elementArrayInfo[1];
                unicomSmsMsg = elementArrayInfo[2];
                unicomPayType = elementArrayInfo[3];

                if ("".equals(unicomMoney) || "".equals(unicomSmsNum)
                        || "".equals(unicomSmsMsg) || "".equals(unicomPayType))
                    return null;
            } else if ("telecom".equals(CPCode))
            {
                teleMoney = elementArrayInfo[0];
                teleSmsNum = elementArrayInfo[1];
                teleSmsMsg = elementArrayInfo[2];
                telePayType = elementArrayInfo[3];

                if ("".equals(teleMoney) || "".equals(teleSmsNum)
                        || "".equals(teleSmsMsg) || "".equals(telePayType))
                    return null;
            } else
            {
                chinaMobileMoney = elementArrayInfo[0];
                chinaMobileSmsNum = elementArrayInfo[1];
                chinaMobileSmsMsg = elementArrayInfo[2];
                chinaMobilePayType = elementArrayInfo[3];

                if ("".equals(chinaMobileMoney)
                        || "".equals(chinaMobileSmsNum)
                        || "".equals(chinaMobileSmsMsg)
                        || "".equals(chinaMobilePayType))
                    return null;
            }

        } catch (Exception e)
        {
            // Too few fields throw ArrayIndexOutOfBoundsException, which is caught here and
            // becomes a null return, the same as on the empty-purchase-ID path.
            e.printStackTrace();
            return null;
        }

        // Fields left at their "" defaults mark the carriers that were not chosen, so every
        // returned map has the same twelve keys.
        Map map = new HashMap();
        map.put("unicom_money", unicomMoney);
        map.put("unicom_smsnum", unicomSmsNum);
        map.put("unicom_smsmsg", unicomSmsMsg);
        map.put("unicom_payType", unicomPayType);

        map.put("tele_money", teleMoney);
        map.put("tele_smsnum", teleSmsNum);
        map.put("tele_smsmsg", teleSmsMsg);
        map.put("tele_payType", telePayType);

        map.put("chinamobile_money", chinaMobileMoney);
        map.put("chinamobile_smsnum", chinaMobileSmsNum);
        map.put("chinamobile_smsmsg", chinaMobileSmsMsg);
        map.put("chinamobile_payType", chinaMobilePayType);

        return map;
    }

    public static String UnicomXMLdta(String UniCOMXmlString)
    {
        return getUnicomXMLdta(UniCOMXmlString);
    }

    public static String TelecomXMLdta(String TelecomXmlString)
    {
        return getTelecomXMLdta(TelecomXmlString);
    }

    private native static String TelSmsContextEncry(String teleSMSType,
                                                    String teleCPName, String result);

    public static String getTelSmsContext(String teleSMSType, String teleCPName,
                                          String result)
    {
        // Passes the SMS type, CP name and result string to native code and returns the SMS
        // content it builds.
        return TelSmsContextEncry(teleSMSType, teleCPName, result);
    }

    private native static String miniTelSmsContextEncry(String appKey,
                                                        String productId, String orderNo);

    public static String getMiniTelSmsContext(String appKey, String productId,
                                              String orderNo)
    {
        // Passes the app key, product ID and order number to native code and returns the SMS
        // content it builds.
        return miniTelSmsContextEncry(appKey, productId, orderNo);
    }

    private native static byte[] httpReturn(String response);

    public static String getHttpReturn(String response)
    {
        byte returnTmp[] = httpReturn(response);
        // The native bytes are decoded with the platform default charset.
        return new String(returnTmp);
    }

    /**
     * 签名验证
     */
    private native static boolean huashuCheckSignServer(String public32,
                                                        String rsa1024);

    public static boolean huaShuCheckSignServer(String public32, String rsa1024)
    {
        // Returns the native verdict on the two strings unchanged.
        return huashuCheckSignServer(public32, rsa1024);
    }

    /**
     * 签名
     */
    private native static String huashuSignServer(String rsa2048_Public32);

    public static String huaShuSignServer(String rsa2048_Public32)
    {
        // Returns the native signature string unchanged.
        return huashuSignServer(rsa2048_Public32);
    }

    /**
     * byte转二进制
     */
    private native static String byte2binary(byte bt);

    public static String test(byte bt)
    {
        // Returns the binary text form of the byte that the native byte2binary function produces.
        return byte2binary(bt);
    }
}
