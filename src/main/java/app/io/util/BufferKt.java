/*
 * Byte-buffer helpers: a table of lowercase hex digits, a trie-driven matcher that finds which of
 * several byte options the buffered data starts with, and a line reader that drops an LF or CRLF
 * terminator. The matcher carries a read position, limit and data array taken from one segment at
 * a time. It reloads them from the next segment when one runs out, and treats arriving back at the
 * head segment as the end of the data.
 */
package app.io.util;

import F7.l_2;

import h8.b_2;
import h8.o_2;
import h8.s_2;

import java.io.EOFException;

public final class BufferKt {
    /**
     * Sixteen bytes where index n holds the digit for value n, so index 10 is 'a' and index 15 is
     * 'f'.
     */
    public static final byte[] HEX_DIGITS;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(O7.a_2.b);
        HEX_DIGITS = bytes;
    }

    /*
     * Matches the buffered bytes against the options trie, walking across segments.
     * Returns the matched option index, -1 when nothing matches, or -2 when the data
     * ran out mid-match and allowPartial is set.
     */
    public static final int select(b_2 buffer, o_2 options, boolean allowPartial) {
        s_2 head = buffer.c;
        // -2 is the empty-buffer result when partial matches are allowed.
        int i = -2;
        // With no head segment nothing can match: -1, or -2 when allowPartial is set.
        if (head == null) {
            return !allowPartial ? -1 : i;
        }
        int pos = head.b;
        int limit = head.c;
        byte[] data = head.a;
        s_2 segment = head;
        int triePos = 0;
        // Holds the last option index seen completed along the path so far; a later mismatch
        // returns it instead of -1.
        int prefixIndex = -1;
        navigate:
        while (true) {
            int prefixIndexPos = triePos + 1;
            int[] trie = options.d;
            // Each trie node starts with a kind-and-size slot and then the option index ending at
            // that node, or -1; the node body begins two slots on.
            int scanOrSelect = trie[triePos];
            triePos += 2;
            int possiblePrefixIndex = trie[prefixIndexPos];
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            // The prefix is recorded before this check, so an option ending exactly at the last
            // buffered byte is still returned by the fall-through at the end.
            if (segment == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // Scan: every byte must match the trie in sequence.
                int scanEnd = scanOrSelect * -1 + triePos;
                // For example, scanOrSelect -3 at triePos 0 moves triePos to 2 and sets scanEnd to
                // 5; bytes are compared with trie[2] to trie[4] and the next step is read from
                // trie[5].
                while (true) {
                    nextPos = pos + 1;
                    int byteValue = data[pos] & 0xff;
                    int nextTriePos = triePos + 1;
                    if (byteValue != trie[triePos]) {
                        return prefixIndex;
                    }
                    int scanComplete;
                    if (nextTriePos == scanEnd) {
                        scanComplete = 1;
                    } else {
                        scanComplete = 0;
                    }
                    // Once a segment's data is used up, the read state moves to the next segment;
                    // reaching the head again means no more data, so an unfinished scan jumps to
                    // the partial-result handling, while a finished one nulls segment so the next
                    // loop stops.
                    if (nextPos == limit) {
                        l_2.c(segment);
                        segment = segment.f;
                        l_2.c(segment);
                        nextPos = segment.b;
                        limit = segment.c;
                        data = segment.a;
                        if (segment == head) {
                            if (scanComplete == 0) {
                                break navigate;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete != 0) {
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // Select: pick the branch whose byte matches the current one.
                nextPos = pos + 1;
                int byteValue = data[pos] & 0xff;
                // For example, scanOrSelect 2 at triePos 0 gives triePos 2 and selectEnd 4;
                // candidate bytes sit at trie[2] and trie[3] and their next steps at trie[4] and
                // trie[5], so matching trie[3] reads trie[5].
                int selectEnd = triePos + scanOrSelect;
                while (true) {
                    // No candidate byte matched, so the walk ends with the best full prefix, or
                    // -1.
                    if (triePos == selectEnd) {
                        return prefixIndex;
                    }
                    if (byteValue == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.f;
                            l_2.c(segment);
                            nextPos = segment.b;
                            limit = segment.c;
                            data = segment.a;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            // A non-negative step is a finished option's index and is returned at once; a negative
            // step is minus the next node's trie position, so -12 continues at trie[12].
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }
        // The data ran out mid-walk: -2 when partial matches are allowed, otherwise the last full
        // prefix or -1.
        if (allowPartial) {
            return -2;
        }
        return prefixIndex;
    }

    /* Reads the bytes before newlineIndex as a string and skips the line terminator ("\n" or "\r\n"). */
    public static final String readUtf8Line(b_2 buffer, long newlineIndex) throws EOFException {
        String string;
        // At index 0 no byte precedes the newline, so the carriage-return test is skipped and only
        // the one-byte terminator path runs.
        if (newlineIndex > 0L) {
            long carriageReturnIndex = newlineIndex - 1L;
            // Byte 13 is a carriage return; when it sits just before the newline, the text is cut
            // at carriageReturnIndex and both terminator bytes are skipped, so newlineIndex 5 cuts
            // at 4.
            if (buffer.g(carriageReturnIndex) == (byte) 13) {
                string = buffer.p(carriageReturnIndex, O7.a_2.b);
                buffer.skip(2L);
                return string;
            }
        }
        string = buffer.p(newlineIndex, O7.a_2.b);
        buffer.skip(1L);
        return string;
    }
}
