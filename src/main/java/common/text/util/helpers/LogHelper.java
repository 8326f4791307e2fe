/*
 * withSeparator returns s followed by sep, ready for an extension to be appended;
 * withSeparatorAndExt joins all three, so "report", "." and "pdf" give "report.pdf".
 */
package common.text.util.helpers;

/** String helper for file names: a base name joined to its extension by a separator. */
public class LogHelper
{
    public static StringBuilder withSeparator(String s, String sep)
    {
        return new StringBuilder(s).append(sep);
    }

    public static String withSeparatorAndExt(String s, String sep, String ext)
    {
        return s + sep + ext;
    }
}
