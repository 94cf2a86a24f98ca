/*
 * Text helpers for splitting on line breaks, wrapping lines to a pixel width with a Font,
 * splitting on a separator string, and reading a resource whose bytes are XORed with its first
 * byte, read as one readUTF string and split on '|'. wrapText relies on splitLines to break at CR
 * or LF first, then cuts each piece into segments whose substringWidth fits maxWidth.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil {
    /**
     * Returns the first CR if there is one, otherwise the first LF, so for "a\nb\rc" it returns 3
     * even though the LF at 1 comes first, and splitLines then yields "a b " as one piece.
     */
    private static int indexOfLineBreak(String textStr) {
        int breakPos;
        if ((breakPos = textStr.indexOf("\r")) < 0) {
            breakPos = textStr.indexOf("\n");
        }

        return breakPos;
    }

    /**
     * Break positions are relative to the text after cursorStart; each piece keeps its break
     * character as a space, and a break right at the cursor adds nothing, e.g. "x\r\ny" with
     * keepSpaces false gives "x" and "y".
     */
    private Vector splitLines(String textStr, boolean keepSpaces) {
        Vector linesVector = new Vector();
        int sourceLen = textStr.length();
        int cursorStart = 0;

        for(int nextBreakPos = indexOfLineBreak(textStr); nextBreakPos >= 0; nextBreakPos = indexOfLineBreak(textStr.substring(cursorStart, sourceLen))) {
            if (nextBreakPos > 0) {
                String line = textStr.substring(cursorStart, cursorStart + nextBreakPos + 1).replace('\r', ' ').replace('\n', ' ');
                if (!keepSpaces) {
                    line = line.trim();
                }

                linesVector.addElement(line);
            }

            if ((cursorStart += nextBreakPos + 1) >= sourceLen) {
                break;
            }
        }

        // Text after the last break becomes the final piece; text ending in a break adds none.
        if (cursorStart < sourceLen) {
            String remainder = textStr.substring(cursorStart, sourceLen);
            if (!keepSpaces) {
                remainder = remainder.trim();
            }

            linesVector.addElement(remainder);
        }

        return linesVector;
    }

    /**
     * For each piece the search starts at a span of 15 characters, or 0 for pieces shorter than
     * 15, and the span found for one segment seeds the next.
     */
    public final Vector wrapText(String textStr, Font font, int maxWidth, boolean ignoredFlag) {
        Vector tempLines = this.splitLines(textStr, true);
        Vector wrappedLines = new Vector();

        for(int lineIndex = 0; lineIndex < tempLines.size(); ++lineIndex) {
            String currentLine = (String)tempLines.elementAt(lineIndex);
            int charSpan = 15;
            int totalWidth = font.stringWidth(currentLine);
            int totalChars = currentLine.length();
            int charOffset = 0;
            int consumedWidth = 0;
            int spanWidth = 0;
            int prevSpanWidth = 0;
            boolean spanFixed = false;
            if (totalChars < 15) {
                charSpan = 0;
            }

            // With 10-pixel characters, maxWidth 95 and a 30-character line, 15 chars are 150
            // wide, so the span shrinks to 9 (90); the next two segments grow to 10, overshoot and
            // settle on 9 again; the last starts at 1 and grows to the 3 remaining characters,
            // giving 9, 9, 9 and 3.
            while(consumedWidth < totalWidth && charOffset < totalChars) {
                // grow or shrink the span until it fits the available width
                while (!spanFixed) {
                    if ((spanWidth = font.substringWidth(currentLine, charOffset, charSpan)) < maxWidth) {
                        // Fitting right after a too-wide try ends the search, which yields the
                        // longest span narrower than maxWidth.
                        if (prevSpanWidth >= maxWidth) {
                            spanFixed = true;
                            continue;
                        }

                        prevSpanWidth = spanWidth;
                        ++charSpan;
                        if (charOffset + charSpan > totalChars) {
                            --charSpan;
                            spanFixed = true;
                        }
                        continue;
                    }

                    if (spanWidth == maxWidth) {
                        spanFixed = true;
                        continue;
                    }

                    prevSpanWidth = spanWidth;
                    --charSpan;
                }

                prevSpanWidth = 0;
                String wrappedSegment;
                if (!(wrappedSegment = currentLine.substring(charOffset, charOffset + charSpan)).equals("")) {
                    wrappedLines.addElement(wrappedSegment);
                }

                charOffset += charSpan;
                consumedWidth += spanWidth;
                spanFixed = false;
                // When the next span would run past the end, the search restarts from 1 character
                // so it can grow to exactly the remainder.
                if (charOffset + charSpan >= totalChars) {
                    charSpan = 1;
                }
            }
        }

        return wrappedLines;
    }

    /**
     * Like splitLines but with any separator string, which must be non-empty because an empty one
     * is found at offset 0 and the cursor never moves; tokens are trimmed and adjacent separators
     * add nothing, e.g. "a,,b ," split by "," gives "a" and "b".
     */
    public static Vector splitBy(String textStr, String separator) {
        Vector tokens = new Vector();
        int textLen = textStr.length();
        int cursor = 0;
        int separatorLen = separator.length();

        for(int sepPos = textStr.indexOf(separator); sepPos >= 0; sepPos = textStr.substring(cursor, textLen).indexOf(separator)) {
            if (sepPos > 0) {
                tokens.addElement(textStr.substring(cursor, cursor + sepPos).trim());
            }

            if ((cursor += sepPos + separatorLen) >= textLen) {
                break;
            }
        }

        if (cursor < textLen) {
            tokens.addElement(textStr.substring(cursor, textLen).trim());
        }

        return tokens;
    }

    public static String[] readResourceLines(String path) {
        String content = null;

        try {
            InputStream in = "".getClass().getResourceAsStream(path);
            // The stream is read twice, first to count its bytes and then into an array of that
            // size.
            int size = 0;

            while(in.read() != -1) {
                ++size;
            }

            in.close();
            byte[] raw = new byte[size];
            in = "".getClass().getResourceAsStream(path);
            in.read(raw);
            ByteArrayInputStream rawIn = new ByteArrayInputStream(raw);
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            // the first byte is the XOR key for every following byte
            int key = rawIn.read();
            int current = rawIn.read();

            do {
                if (current == '|') {
                    decoded.write(current ^ key);
                } else {
                    decoded.write((current & 4095) ^ key);
                }
            } while ((current = rawIn.read()) != -1);

            raw = decoded.toByteArray();
            rawIn.close();
            decoded.close();
            ByteArrayInputStream byteIn = new ByteArrayInputStream(raw);
            DataInputStream dataIn = new DataInputStream(byteIn);
            // readUTF expects a 2-byte length followed by modified UTF-8, so the decoded bytes
            // hold at most 65535 encoded bytes of text.
            content = dataIn.readUTF();
            dataIn.close();
            byteIn.close();
        } catch (Exception e) {
            System.out.println("get wrong");
        }

        String separator = "|";
        int start = 0;
        int pos = 0;
        Vector parts = new Vector();
        int length = content.length();

        // Parts are split on '|' with empty ones kept, and a trailing '|' adds no empty last part;
        // e.g. "|a||b" gives "", "a", "", "b", so the lines become "a", "", "b".
        while (pos < length) {
            int sepPos;
            if ((sepPos = content.indexOf(separator, pos)) == -1) {
                parts.addElement(content.substring(start, content.length()));
                break;
            }

            pos = sepPos;
            parts.addElement(content.substring(start, pos));
            ++pos;
            start = pos;
        }

        // the part before the first separator is skipped
        String[] lines = new String[parts.size() - 1];

        for(int i = 1; i < parts.size(); ++i) {
            lines[i - 1] = (String)parts.elementAt(i);
        }

        parts.removeAllElements();
        return lines;
    }
}
