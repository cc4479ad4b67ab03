/*
 * Converts between byte arrays and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/' with '=' padding. A static initializer fills both lookup tables before any method runs.
 * ENCODE_TABLE turns a 6-bit value into its character, and DECODE_TABLE turns an ASCII character
 * back into 0–63, or into -1 for anything else. encode turns each three input bytes into four
 * characters, then pads a one- or two-byte tail with '='. decode strips whitespace in place,
 * requires a multiple of four remaining characters and handles the last group separately for
 * padding; on malformed text it returns null rather than throwing.
 */
package com.syberia.dreamway.utils.codec;

public final class Base642 {
    private static final int DECODE_TABLE_SIZE = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int TWO_BYTE_BITS = 16;
    private static final int QUARTET_SIZE = 4;
    /**
     * (b & SIGN_MASK) == 0 holds exactly when a byte is 0–127, because a negative byte widens to
     * an int with bits 7 through 31 set. encode uses this test to pick the branch that undoes sign
     * extension.
     */
    private static final int SIGN_MASK = 0xFFFFFF80;  // ~0x7F: 高25位为1
    private static char PAD_CHAR = '=';
    /**
     * Indexed by character code. Every slot not filled below stays -1, which is how '=',
     * whitespace and all other characters outside the alphabet are recognised as invalid.
     */
    private static byte[] DECODE_TABLE  = new byte[DECODE_TABLE_SIZE] ;             // Base64  解码因子
    private static char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE] ;             // Base64 编码因子
    // 初始化解码表和编码表
    static {
        // 初始化所有值为-1
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte)-1;
        }
        // 解码因子 0-63，根据base64编码格式表，将base64中的字符转化为对应的解码值
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte)(i - 'A');  // A-Z对应解码值0-25
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte)(i - 'a' + 26);  // a-z对应解码值26-51
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte)(i - '0' + 52); // 0-9对应解码值52-61
        }
        DECODE_TABLE['+'] = 62; // '+'对应解码值62
        DECODE_TABLE['/'] = 63; // '/'对应解码值63
        // 编码表 0>A .... 25>Z   26>a .... 51>z   52>0 .... 61>9  62>+   63>/
        // encode
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char)('A' + i) ; // 0-25编码为A-Z
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char)('a' + j) ; // 26-51编码为a-z
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char)('0' + j) ; // 52-61编码为0-9
        }
        ENCODE_TABLE[62] = '+' ; // 62编码为+
        ENCODE_TABLE[63] = '/' ; // 63编码为/
    }
    /**
     * 判断源数据中的字符是否为空白字符（空格、回车、换行、制表符）
     */
    private static boolean isWhitespace(char octect) {
        // Only these four characters are skipped. Any other control character, such as a form
        // feed, survives stripping and makes decode return null.
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    /**
     * 判断数据是否为'=',为'='则表示数据的位数未对齐，按照base64编码规则补'='。
     */
    private static boolean isPad(char octect) {
        return (octect == PAD_CHAR);
    }

    /**
     * 判断编码表 DECODE_TABLE 中是否有对应编码
     */
    private static boolean isValidChar(char octect) {
        // The length check must come first: for a char of 128 or above, && stops before the array
        // is indexed, so no ArrayIndexOutOfBoundsException is thrown.
        return octect < DECODE_TABLE.length && DECODE_TABLE[octect] != -1;
    }
    /**
     * 将二进制数据编码为BASE64字符串
     * @param binaryData 二进制数据
     * @return String
     */
    public static String encode(byte[] binaryData) {
        String encodeData = null ;
        if (binaryData == null) {
            return null ;
        }
        // 数据二进制的位长度。
        int lengthDataBits = binaryData.length * BYTE_BITS;
        if (lengthDataBits == 0) {
            return "" ;
        }
        // 余数
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        // 24位对应：Base64编码后4个字符
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        // 如果不能整除，则再加一组用'='对齐，对齐之后的组数numberQuartet
        int numberQuartet = (fewerThan24bits != 0) ? (numberTriplets + 1) : numberTriplets;
        char[] encodedData = new char[numberQuartet * QUARTET_SIZE];
        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            // l keeps the low 4 bits of b2, which become the top of the third character. k keeps
            // the low 2 bits of b1, which become the top of the second character.
            l  = (byte)(b2 & 0x0f) ;  // l >= 0
            k  = (byte)(b1 & 0x03) ;  // k >= 0
            // 负数右移时高位补1，需用异或清除
            byte val1 = ((b1 & SIGN_MASK) == 0) ? (byte)(b1 >> 2) : (byte)((b1) >> 2 ^ 0xc0);
            // Same correction for a 4-bit shift. Example: b2 = (byte)0xAB gives -85 >> 4 = -6; XOR
            // 0xf0 leaves 10, the top four bits of 0xAB.
            byte val2 = ((b2 & SIGN_MASK) == 0) ? (byte)(b2 >> 4) : (byte)((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN_MASK) == 0) ? (byte)(b3 >> 6) : (byte)((b3) >> 6 ^ 0xfc);
             /*
             val1 对ENCODE_TABLE对应ASCII编码
             val2 + k --> b1 对ENCODE_TABLE对应ASCII编码
             val3 + l --> b2 对ENCODE_TABLE对应ASCII编码
              b3 对ENCODE_TABLE对应ASCII编码
             */
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // Example for "Man" (0x4D 0x61 0x6E): val1 = 19 gives 'T'. val2 = 6, OR k = 1 shifted
            // left by 4, gives 22, which is 'W'. val3 = 1, OR l = 1 shifted left by 2, gives 5,
            // which is 'F'. 0x6E & 0x3f = 46 gives 'u'. The result is "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[val3 | (l << 2)];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // form interger number of 6 bit groups
        // 构成6位的整数倍
        if (fewerThan24bits == BYTE_BITS) {
            b1 = binaryData[dataIndex];
            k = (byte)(b1 & 0x03);
            byte val1 = ((b1 & SIGN_MASK) == 0) ? (byte)(b1 >> 2) : (byte)((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];  // 将一个有符号8位的值转换成Base64编码的索引。
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == TWO_BYTE_BITS) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte)(b2 & 0x0f);
            k = (byte)(b1 & 0x03);
            byte val1 = ((b1 & SIGN_MASK) == 0) ? (byte)(b1 >> 2) : (byte)((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_MASK) == 0) ? (byte)(b2 >> 4) : (byte)((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        encodeData =  new String(encodedData);

        return encodeData;
    }
    /**
     * BASE64编码数据转为 字节数组
     * @param encodeData BASE64编码格式数据.
     * @return byte[] 二进制数据。数据只包含空白字符时返回空数组，数据无效时返回null。
     */
    public static byte[] decode(String encodeData) {
        byte decodeData[] = null ;  // 用于存储解码后的数据
        // 若编码后的字符串数据为null，直接返回null
        if (encodeData == null) {
            return null;
        }
        // toCharArray returns a new array, so stripWhitespace can compact it in place without
        // touching the caller's string.
        char[] base64Data = encodeData.toCharArray() ;
        // 去除源数据中的空白字符
        int len = stripWhitespace(base64Data);
        if (len % QUARTET_SIZE != 0) {
            return null;//should be divisible by four
        }
        int numberQuadruple = (len / QUARTET_SIZE); // 4个字符一组的组数
        // A string that is empty or holds only whitespace decodes to an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        int encodedIndex = 0;
        int dataIndex = 0;
        char d1, d2, d3, d4;  // 待解码的字符
        byte b1, b2, b3, b4;  // 字符对应的解码值0-63
        decodeData = new byte[(numberQuadruple) * 3];
        // Every group except the last is decoded here. A '=' or any other invalid character in
        // these groups makes the whole call return null.
        for (int i = 0; i < numberQuadruple - 1; i++) {  // 除最后一个字节组
            // 对应base64编码格式表，确定每一个字符所对应的解码值0-63
            if (!isValidChar(d1 = base64Data[dataIndex++]) || !isValidChar(d2 = base64Data[dataIndex++])
                    || !isValidChar(d3 = base64Data[dataIndex++]) || !isValidChar(d4 = base64Data[dataIndex++])) {
                return null;//if found "no data" just return null
            }
            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            // 4个6位的解码值拼成3个字节
            decodeData[encodedIndex++] = (byte)((b1 << 2) | (b2 >> 4));
            decodeData[encodedIndex++] = (byte)((((b2) & 0xf) << 4) | ((b3 >> 2) & 0xf));  // b2的低4位与b3的高4位
            decodeData[encodedIndex++] = (byte)((b3 << 6) | b4);
        }
        // 对最后一个字节组判断，判断是否含有PAD
        if (!isValidChar(d1 = base64Data[dataIndex++]) || !isValidChar(d2 = base64Data[dataIndex++])) {
            return null;//if found "no data" just return null
        }
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isValidChar(d3) || !isValidChar(d4)) {
            if (isPad(d3) && isPad(d4)) {       // both last are "="
                // With two pads only 8 bits are carried, so the low 4 bits of b2 must be zero.
                // Example: "TQ==" passes because 'Q' is 16, but "TR==" fails because 'R' is 17.
                if ((b2 & 0xf) != 0) // last 4 bits should be zero
                {
                    return null;
                }
                // encodedIndex equals (numberQuadruple - 1) * 3 here, so it points at the one
                // extra slot.
                byte[] lastData = new byte[(numberQuadruple - 1)* 3 + 1];
                System.arraycopy(decodeData, 0, lastData, 0, (numberQuadruple - 1)* 3);
                lastData[encodedIndex] = (byte)((b1 << 2) | (b2 >> 4));
                return lastData;
            } else if (isValidChar(d3) && isPad(d4)) {               // one last is "="
                b3 = DECODE_TABLE[d3];
                // With one pad 16 bits are carried, so the low 2 bits of b3 must be zero. "TWE="
                // passes because 'E' is 4.
                if ((b3 & 3) != 0) {    // last 2 bits should be zero
                    return null;
                }
                byte[] lastData = new byte[(numberQuadruple - 1)* 3 + 2];
                System.arraycopy(decodeData, 0, lastData, 0, (numberQuadruple - 1)* 3);
                lastData[encodedIndex++] = (byte)((b1 << 2) | (b2 >> 4));
                lastData[encodedIndex] = (byte)((((b2) & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return lastData;
            } else {
                return null ;
            }
        } else {
            b3 = DECODE_TABLE[d3];  // 0-63
            b4 = DECODE_TABLE[d4];  // 0-63
            decodeData[encodedIndex++] = (byte)((b1 << 2) | (b2 >> 4));
            decodeData[encodedIndex++] = (byte)((((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)));  // b2的低4位与b3的高4位
            decodeData[encodedIndex++] = (byte)((b3 << 6) | b4);
        }
        return decodeData;
    }
    /**
     * Remove whitespace from BASE64 encoded byte array of character
     * 在将base64字符串转换成二进制数据时，需将编码串中的空白字符去掉。
     *
     * @param data BASE64 Byte array with whitespace.
     * @return int 去除空白字符后的有效长度
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int newSize = 0;
        int len = data.length ;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                // newSize never passes i, so each write lands on a slot that has already been
                // read. Example: " T W" packs to "TW" with newSize 2.
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}





/*
BASE64编码原理：
将需要编码的数据（待编码数据），按每3个字节（3 * 8=24）为一个处理单位，每个字节8bit，共24bit；
按6个bit分为一组，则可分为4个小组，则每组对应一个数字0-63；
通过编码表，将数字转换成字符。
特殊：
   若待编码数据不足3个字节，则低位补0，最后编码数据用'='补齐。（如果两个'=' 则代表原始数据只有1字节；如果一个'=' 则代表原始数据有2字节。）
 */
