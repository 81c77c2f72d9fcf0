/*
 * Reads standard input lines until one equals "qq" or input ends, then prints every run of
 * letters, digits, dots and hyphens as a quoted, comma-separated Java array initializer.
 */
package utils;

import java.util.Scanner;

public class ArrayFormatter {

    public static void main(String[] args) {
        Scanner scan = new Scanner(System.in);
        StringBuilder sb = new StringBuilder();
        while (scan.hasNext()) {
            String line = scan.nextLine();
            if (line.equals("qq")) {
                break;
            }
            sb.append(line + " ");
        }
        String[] parts = sb.toString().split("[^a-zA-Z0-9.-]");

        sb = new StringBuilder();
        sb.append("[]{\"");
        for (String part : parts) {
            // Adjacent separators leave empty parts: "a, b" splits into a, empty, b, which prints
            // as []{"a", "b"};.
            if (part.length() > 0) {
                sb.append(part);
                if (part != parts[parts.length - 1]) {
                    sb.append("\", \"");
                }
            }
        }
        sb.append("\"};");
        System.out.println(sb.toString());
    }

}
