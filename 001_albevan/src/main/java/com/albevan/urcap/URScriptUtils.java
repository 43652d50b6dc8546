/*
 * Converts between Java lists of doubles and URScript text, and loads URScript snippet resources
 * with indentation. convertListToPose and convertJoints both build their text through
 * convertVector, and the pose form adds a leading p. convertPoseToList parses that pose form back
 * with a regular expression. getFunctionURScript reads a resource from the classpath and prefixes
 * each of its lines with spaces.
 */
package com.albevan.urcap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URScriptUtils
{
    private static final Logger log = Logger.getLogger(URScriptUtils.class.getName());

    /**
     * Indent levels are counts of spaces for getFunctionURScript: level 1 is two spaces and level
     * 2 is four.
     */
    public static final int INDENT_LEVEL_0 = 0;
    public static final int INDENT_LEVEL_1 = 2;
    public static final int INDENT_LEVEL_2 = 4;

    /**
     * Convert a list of Double into a URScript pose string.
     */
    public static String convertListToPose(List<Double> pose)
    {
        // For [1.0, 2.5, 0.0] the vector text is [1.0, 2.5, 0.0], returned as p[1.0, 2.5, 0.0]; an
        // empty list gives p[].
        String pose_urscript = convertVector(pose);
        return "p" + pose_urscript;
    }

    /**
     * Convert a pose received from URControl using get_actual_tcp_pose()
     * in a list of 6 Double.
     */
    public static List<Double> convertPoseToList(String pose)
    {
        List<Double> pose_array = new ArrayList<Double>();

        // Each value must contain a decimal point, with an optional sign and exponent, so 0.5, -.2
        // and 1.0e-3 match but 1 and 1e-3 do not.
        String double_pattern = "([+-]?\\d*\\.\\d+(?:[eE][+-]?\\d+)?)";
        // Exactly six values are accepted, so p[0.1, -0.2, 0.3, 0.0, 3.14, 0.0] yields six groups,
        // while five or seven values make matches() fail.
        String pattern = "^p\\[\\s*"+ double_pattern + ",\\s*" +double_pattern + ",\\s*" +double_pattern + ",\\s*" +
                double_pattern + ",\\s*" +double_pattern + ",\\s*" +double_pattern + "\\s*\\]$";

        Pattern reg_exp = Pattern.compile(pattern);
        Matcher matcher = reg_exp.matcher(pose);
        boolean matches = matcher.matches();
        if(!matches)
        {
            log.log(Level.SEVERE, "Unable to parse pose : {0}", pose);
            // On a mismatch the caller gets an empty list instead of an exception, so callers must
            // check the size before indexing.
            return pose_array;
        }

        for (int i = 1; i <= matcher.groupCount(); i++)
        {
            String value = matcher.group(i);
            pose_array.add(Double.parseDouble(value));
        }

        log.log(Level.SEVERE, pose);

        return pose_array;
    }

    /*
     * Format a list of Double as a URScript vector.
     */
    private static String convertVector(List<Double> pose)
    {
        StringBuilder pose_urscript = new StringBuilder("[");
        for (int i = 0; i < pose.size(); i++)
        {
            // Values are written with Double's string form, so 0.1 prints as 0.1 and 0.0001 prints
            // as 1.0E-4.
            pose_urscript.append(pose.get(i));
            // A separator follows every element except the last one.
            if(i != pose.size() - 1)
            {
                pose_urscript.append(", ");
            }
        }
        pose_urscript.append("]");
        return pose_urscript.toString();
    }

    /**
     * Convert a list of joint positions into a URScript vector.
     */
    public static String convertJoints(List<Double> pose)
    {
        return convertVector(pose);
    }

    /**
     * Get a urscript function file as a string
     */
    public static String getFunctionURScript(String name, int indentLevel)
    {
        InputStream stream =
                URScriptUtils.class.getResourceAsStream("/com/albevan/ur/" + name + ".function");
        Scanner s = new Scanner(stream);
        StringBuilder str = new StringBuilder();
        while(s.hasNextLine())
        {
            // Every line gets indentLevel spaces in front and ends with a newline, the last line
            // included; a negative level throws NegativeArraySizeException.
            char[] indent = new char[indentLevel];
            Arrays.fill(indent, ' ');
            str.append(indent).append(s.nextLine()).append('\n');
        }
        try
        {
            // The stream is closed only after the whole resource has been read, and a close
            // failure is logged while the text is still returned.
            stream.close();
        }
        catch (IOException ex)
        {
            log.log(Level.WARNING, "Failed to close stream.", ex);
        }

        return str.toString();
    }
}
