/*
 * Converts between non-negative decimal numbers and fixed-width base-60 text that uses digits,
 * lowercase letters and uppercase 'A'-'X'. parseToString records the width in the shared static
 * digits field, and parseToLong and the String constructor read that width back, so a width must
 * be set before text is parsed. Instances hold one number, plus the text when built from a string,
 * and compare, hash and step by that number alone. Separate static helpers produce the current
 * time in milliseconds and random decimal digit strings.
 */
package com.unicom.smspurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class NumberTo60
{
    /**
     * Maps each one-character string to its digit value from 0 to 59. Only the lowercase set and
     * the uppercase letters 'A' to 'X' are present, so 'Y', 'Z' and any other character have no
     * value.
     */
    private static Map charToValue = new HashMap();

    private static Map valueToChar = new HashMap();

    private static int base = 60;

    /**
     * Shared width set by the last parseToString call and read by parseToLong. It starts at 0, so
     * parsing before any width has been set returns 0.
     */
    private static int digits = 0;

    static
    {
        // 0-9
        charToValue.put("0", 0);
        charToValue.put("1", 1);
        charToValue.put("2", 2);
        charToValue.put("3", 3);
        charToValue.put("4", 4);
        charToValue.put("5", 5);
        charToValue.put("6", 6);
        charToValue.put("7", 7);
        charToValue.put("8", 8);
        charToValue.put("9", 9);

        // a-z
        charToValue.put("a", 10);
        charToValue.put("b", 11);
        charToValue.put("c", 12);
        charToValue.put("d", 13);
        charToValue.put("e", 14);
        charToValue.put("f", 15);
        charToValue.put("g", 16);
        charToValue.put("h", 17);
        charToValue.put("i", 18);
        charToValue.put("j", 19);
        charToValue.put("k", 20);
        charToValue.put("l", 21);
        charToValue.put("m", 22);
        charToValue.put("n", 23);
        charToValue.put("o", 24);
        charToValue.put("p", 25);
        charToValue.put("q", 26);
        charToValue.put("r", 27);
        charToValue.put("s", 28);
        charToValue.put("t", 29);
        charToValue.put("u", 30);
        charToValue.put("v", 31);
        charToValue.put("w", 32);
        charToValue.put("x", 33);
        charToValue.put("y", 34);
        charToValue.put("z", 35);

        //A-Z
        charToValue.put("A", 36);
        charToValue.put("B", 37);
        charToValue.put("C", 38);
        charToValue.put("D", 39);
        charToValue.put("E", 40);
        charToValue.put("F", 41);
        charToValue.put("G", 42);
        charToValue.put("H", 43);
        charToValue.put("I", 44);
        charToValue.put("J", 45);
        charToValue.put("K", 46);
        charToValue.put("L", 47);
        charToValue.put("M", 48);
        charToValue.put("N", 49);
        charToValue.put("O", 50);
        charToValue.put("P", 51);
        charToValue.put("Q", 52);
        charToValue.put("R", 53);
        charToValue.put("S", 54);
        charToValue.put("T", 55);
        charToValue.put("U", 56);
        charToValue.put("V", 57);
        charToValue.put("W", 58);
        charToValue.put("X", 59);

        // The values are distinct, so the inverted map has exactly one character for each value
        // from 0 to 59.
        Set set = charToValue.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext())
        {
            String key = (String) iterator.next();
            valueToChar.put(charToValue.get(key), key);
        }

    }

    private long number = 0L;

    /**
     * Stays null for instances built from a long, which is also what toString and getString then
     * return.
     */
    private String text;

    public NumberTo60(long d)
    {
        this.number = d;
    }

    public NumberTo60(String s)
    {
        this.text = s;
        // Parses with the current static width, not with the length of s.
        number = parseToLong(s);
    }

    public static boolean stringIsNull(String str)
    {
        // Only the empty string counts; null returns false.
        if ("".equals(str))
            return true;
        return false;
    }

    /**
     * 获得当前时间戳（毫秒）
     */
    public static String getTime()
    {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Example: "3601" with length 3 produces remainders 1, 0, 1 and the text "101". With length 4
     * the result is "0101", and with length 2 it is "01", because only the lowest length digits
     * are written. Text that does not parse as a long gives "".
     */
    public static String parseToString(String s, int length)
    {
        digits = length;
        int yushu = 0;
        long l = 0;
        List<Integer> list = new ArrayList<Integer>();
        try
        {
            l = Long.valueOf(s);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return "";
        }
        do
        {
            //除 base 取余数 把每次的余数放到 list 中
            yushu = (int) (l % base);
            l = l / base;
            list.add(yushu);

        } while (l > 0);

        StringBuffer ss = new StringBuffer();
        // The remainders are stored least-significant first, so reading them from index digits-1
        // down to 0 writes the most significant digit first.
        for (int i = digits - 1; i >= 0; i--)
        {
            try
            {
                ss.append(valueToChar.get(list.get(i)));
            } catch (IndexOutOfBoundsException e)
            {
                //长度小于定长 填充0
                ss.append(valueToChar.get(0));
            }

        }
        return ss.toString();
    }

    /**
     * Adds digit × 60^(digits-i-1) for each position, so "101" with a width of 3 gives 3600 + 0 +
     * 1 = 3601. A string shorter than the width makes substring throw.
     */
    public static long parseToLong(String s)
    {
        long result = 0l;
        for (int i = 0; i < digits; i++)
        {
            String c = s.substring(i, i + 1);
            try
            {
                // Math.pow returns a double, and the compound assignment narrows the sum back to
                // long.
                result += ((Integer) charToValue.get(c)).intValue()
                        * Math.pow(base, (digits - i - 1));
            } catch (NullPointerException e)
            {
                // A character with no digit value causes a NullPointerException on the unboxing;
                // it is printed here and that position adds nothing.
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Builds length random decimal digits, leading zeros included, and returns "" for a length of
     * 0 or less.
     */
    public static String getRundomNum(int length)
    {
        String code = "";
        Random random = new Random();
        for (int i = 0; i < length; i++)
        {
            code = code + random.nextInt(10);
        }
        return code;
    }

    public long getNumber()
    {
        return this.number;
    }

    public String getString()
    {
        return text;
    }

    @Override
    public String toString()
    {
        return this.text;
    }

    public boolean isLargerThan(NumberTo60 o)
    {
        if (this.number > o.number)
        {
            return true;
        }
        return false;
    }

    public boolean isLessThan(NumberTo60 o)
    {
        if (this.number < o.number)
        {
            return true;
        }
        return false;
    }

    /**
     * Equality looks only at the numeric value; the text field is ignored.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        if (o instanceof NumberTo60)
        {
            NumberTo60 n60 = (NumberTo60) o;
            return n60.number == this.number;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Folds the high 32 bits into the low 32, the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (this.number ^ (this.number >>> 32));
    }

    /**
     * The new instance is built from a long, so its text is null.
     */
    public NumberTo60 getNext()
    {
        return new NumberTo60(this.number + 1l);
    }

    public static void main(String[] args)
    {
        // Prints a random three-digit string, with leading zeros possible.
        String randomNumber = NumberTo60.getRundomNum(3);
        System.out.println(randomNumber);
    }
}
