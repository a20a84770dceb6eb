/*
 * Serves several roles, and each one reads the single mutable tag. The lookup method resolves a
 * host and orders IPv4 before IPv6 addresses. As an event-listener factory it wraps each call in a
 * HexDecoder that carries the tag. It also joins items with the tag as separator, and its logging
 * helpers prefix messages with the tag. The int constructor leaves the tag null, so it must be
 * assigned before use, as ExecutorHolder does.
 */
package network;

import app.bootstrap.VoiceChatUtils;

import app.dispatch.AgencyEntry;

import app.ui.animation2.CardRow;

import call.CallHandle;

import http.AgencyResolveContinuation;
import http.BadgeSyncJob;
import http.CardGameSession;

import httplog.HexDecoder;
import httplog.ReportRequest;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import text.TextConcat;


import tech.renlefen.logger.LogUtils;

public final class DnsResolver implements CardGameSession, BadgeSyncJob {
    public String tag;

    public DnsResolver() {
        this.tag = "LoggingEventListener";
    }

    /**
     * Skips two bytes. The profile is the top seven bits of the next byte. The level joins that
     * byte's low bit with the top five bits of the following byte. Example: bytes 0x10 and 0x30
     * give profile 8, level 6 and the string hev1.08.06. Any profile other than 4, 5, 7, 8 or 9
     * returns null.
     */
    public static DnsResolver parseCodecString(AgencyEntry parser) {
        parser.skipBytes(2);
        int firstByte = parser.readUnsignedByte();
        int profile = firstByte >> 1;
        int secondByte = parser.readUnsignedByte();
        int levelHigh = (firstByte & 1) << 5;
        int levelLow = secondByte >> 3;
        int level = levelHigh | (levelLow & 31);
        String codec = "dvhe";
        if (profile != 4 && profile != 5 && profile != 7) {
            if (profile == 8) {
                codec = "hev1";
            } else {
                if (profile != 9) {
                    return null;
                }
                codec = "avc3";
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(codec);
        sb.append(".0");
        sb.append(profile);
        // Levels below 10 get a leading zero, so 6 becomes .06 while 12 stays .12.
        sb.append(level >= 10 ? "." : ".0");
        sb.append(level);
        return new DnsResolver(sb.toString(), (byte) 0);
    }

    /**
     * Formats with the US locale only when arguments are given. If the pattern does not fit them,
     * the raw message is kept and the arguments are appended comma-separated in brackets. The
     * result is prefixed with the tag and " : ".
     */
    public static String formatMessage(String tag, String message, Object... args) {
        if (args.length > 0) {
            try {
                message = String.format(Locale.US, message, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(message), e);
                message = message + " [" + TextUtils.join(", ", args) + "]";
            }
        }
        return TextConcat.concat(tag, " : ", message);
    }

    @Override
    public List lookup(String host) throws UnknownHostException {
        List<InetAddress> preferredAddresses = new ArrayList<>();
        List<InetAddress> ipv4Addresses = new ArrayList<>();
        List<InetAddress> ipv6Addresses = new ArrayList<>();

        InetAddress[] resolvedAddresses = InetAddress.getAllByName(host);
        String logTag = this.tag;

        if (resolvedAddresses != null) {
            for (int index = 0; index < resolvedAddresses.length; index++) {
                InetAddress inetAddress = resolvedAddresses[index];
                // Only the first address in system order is logged, so it can be compared with the
                // first address after reordering.
                if (index == 0) {
                    LogUtils.file(logTag,
                            new StringBuilder("okhttp dns 原本应该连的地址:")
                                    .append(inetAddress.toString()).toString());
                }
                if (inetAddress instanceof Inet4Address) {
                    ipv4Addresses.add(inetAddress);
                } else {
                    ipv6Addresses.add(inetAddress);  // ipv6
                }
            }
        }

        // IPv4 addresses go first and each group keeps its resolver order, so a caller trying
        // addresses in sequence attempts IPv4 before IPv6.
        preferredAddresses.addAll(ipv4Addresses);
        preferredAddresses.addAll(ipv6Addresses);

        // Throws rather than returning an empty list.
        if (preferredAddresses.isEmpty()) {
            throw new UnknownHostException(VoiceChatUtils.combineStrings("No IP addresses found for ", host));
        }

        LogUtils.file(logTag,
                new StringBuilder("okhttp dns 调整后要连接的地址:")
                        .append(((InetAddress) preferredAddresses.get(0)).toString()).toString());
        return preferredAddresses;
    }

    /**
     * Writes each element, using text as-is and other values via toString, with the tag only
     * between consecutive elements. A null element throws. A StringBuilder cannot raise
     * IOException, so that branch is turned into an AssertionError.
     */
    public void appendJoin(StringBuilder builder, Iterator iterator) {
        try {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                Objects.requireNonNull(next);
                ((Appendable) builder).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (iterator.hasNext()) {
                    ((Appendable) builder).append((CharSequence) this.tag);
                    Object next2 = iterator.next();
                    Objects.requireNonNull(next2);
                    ((Appendable) builder).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
        } catch (IOException e) {
            throw new AssertionError((Object) e);
        }
    }

    @Override
    public AgencyResolveContinuation createRequest(CallHandle callHandle) {
        // Reads the per-request tags. A missing ReportRequest is replaced by a new empty one,
        // while the continuation may stay null.
        ReportRequest reportRequest = (ReportRequest) ReportRequest.class.cast(
                callHandle.request.tags.get(ReportRequest.class));
        AgencyResolveContinuation continuation = (AgencyResolveContinuation) AgencyResolveContinuation.class.cast(
                callHandle.request.tags.get(AgencyResolveContinuation.class));
        HexDecoder hexDecoder = new HexDecoder();
        CardRow cardRow = new CardRow();
        hexDecoder.cardRow = cardRow;
        hexDecoder.report = reportRequest != null ? reportRequest : new ReportRequest();
        hexDecoder.listener = continuation;
        cardRow.tag = this.tag;
        return hexDecoder;
    }

    public void debug(String message, Object... args) {
        if (Log.isLoggable("PlayCore", 3)) {
            formatMessage(this.tag, message, args);
        }
    }

    public void error(RemoteException remoteException, String message, Object... args) {
        if (Log.isLoggable("PlayCore", 6)) {
            Log.e("PlayCore", formatMessage(this.tag, message, args), remoteException);
        }
    }

    public void info(String message, Object... args) {
        if (Log.isLoggable("PlayCore", 4)) {
            formatMessage(this.tag, message, args);
        }
    }

    /**
     * Leaves the tag null, so callers assign it afterwards.
     */
    public DnsResolver(int mode) {
    }

    /**
     * Any mode other than 4 prefixes the value with the process UID and PID. Mode 4 stores the
     * value as given and rejects null.
     */
    public DnsResolver(String value, int mode) {
        switch (mode) {
            default:
                this.tag = ("UID: [" + android.os.Process.myUid() + "]  PID: ["
                        + android.os.Process.myPid() + "] ").concat(value);
                return;
            case 4:
                Objects.requireNonNull(value);
                this.tag = value;
                return;
        }
    }

    public DnsResolver(String value, byte b) {
        this.tag = value;
    }
}
