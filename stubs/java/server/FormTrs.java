// Stand-in for the TR server's answers to the form TRs (PISBGRID, PIROTODS, PIROTUJA, PIRTGLST, PIBOGJNO), computed from the data set in stubs/resources/server/.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.util.ObjectUtils;

/**
 * Replies are MS949 fixed-width fields, left-aligned and space-padded, in the layouts the forms
 * parse. Requests are the forms' ASCII text. Quote rows carry the real-time code "A" + code.
 */
public class FormTrs {
    private static final Charset MS949 = Charset.forName("MS949");
    private static final int POPULAR_ROWS = 10;
    private static final int THEME_PAGE_ROWS = 5;
    private static final int NOTICE_ROWS = 20;

    private static int s_nOrderNo = 0;

    public static byte[] answer(String tr, byte[] request) {
        String req = new String(request);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("PISBGRID".equals(tr)) {
            quoteList(req, out);
        } else if ("PIROTODS".equals(tr)) {
            intuitionList(out);
        } else if ("PIROTUJA".equals(tr)) {
            themeList(req, out);
        } else if ("PIRTGLST".equals(tr)) {
            noticeList(request, out);
        } else if ("PIBOGJNO".equals(tr)) {
            voucherOrder(req, out);
        } else {
            return null;
        }
        return out.toByteArray();
    }

    /**
     * PISBGRID. Request: kind (1: "0" popular, "1" recent, "2" interest group, "3" KOSPI, "4"
     * KOSDAQ), user (12), group (2), then for "1" a count (2) and 12 bytes per code. Reply: count
     * (4), then 218 bytes a row: real-time code 12, code 12, name 40, current, diff, rate, open,
     * high, low, previous close, volume and trading value (million won) 9 each, market 2 ("01"
     * KOSPI, "02" KOSDAQ), 69 blank, trade state 1 ("0"), data flag 1 ("1" stock, "0" fund).
     */
    private static void quoteList(String req, ByteArrayOutputStream out) {
        String kind = field(req, 0, 1);
        List<Stock> rows = new ArrayList<Stock>();
        if (kind.equals("0")) {
            rows.addAll(stocks());
            sortDown(rows, "volume");
            rows = rows.subList(0, Math.min(POPULAR_ROWS, rows.size()));
        } else if (kind.equals("1")) {
            int count = number(field(req, 15, 2));
            for (int i = 0; i < count; i++) {
                addStock(rows, field(req, 17 + 12 * i, 12));
            }
        } else if (kind.equals("2")) {
            for (String code : interestCodes(field(req, 1, 12), field(req, 13, 2))) {
                addStock(rows, code);
            }
        } else if (kind.equals("3") || kind.equals("4")) {
            for (Stock stock : stocks()) {
                if (stock.market.equals(kind.equals("3") ? "KOSPI" : "KOSDAQ")) {
                    rows.add(stock);
                }
            }
            sortDown(rows, "value");
        }
        put(out, String.format(Locale.US, "%04d", rows.size()), 4);
        for (Stock s : rows) {
            put(out, s.rtsCode(), 12);
            put(out, s.code, 12);
            put(out, s.name, 40);
            put(out, "" + s.price, 9);
            put(out, signed(s.price - s.prev), 9);
            put(out, rate(s.price, s.prev), 9);
            put(out, "" + s.open, 9);
            put(out, "" + s.high, 9);
            put(out, "" + s.low, 9);
            put(out, "" + s.prev, 9);
            put(out, "" + s.volume, 9);
            put(out, "" + s.value(), 9);
            put(out, s.market.equals("KOSPI") ? "01" : "02", 2);
            put(out, "", 69);
            put(out, "0", 1);
            put(out, s.kind.equals("S") ? "1" : "0", 1);
        }
    }

    /**
     * PIROTODS (request: group code 2, every group gets all picks). Reply: count (4), then 146
     * bytes a pick, newest pick first: real-time code 12, name 40, current 9, rate 9, volume 9,
     * theme 40, sign 1 ("2" up, "3" flat, "5" down), pick date 5 ("MM/DD"), trading value 12
     * (million won), rate since the pick 9. HomeView shows name, current, rate, theme and date;
     * AxTodayPoint reads the same 146 bytes under its own field names and hands them on as text.
     */
    private static void intuitionList(ByteArrayOutputStream out) {
        List<Stock> rows = new ArrayList<Stock>();
        for (Stock stock : stocks()) {
            if (!stock.pickDate.isEmpty()) {
                rows.add(stock);
            }
        }
        Collections.sort(rows, new Comparator<Stock>() {
            public int compare(Stock a, Stock b) {
                return b.pickDate.compareTo(a.pickDate);
            }
        });
        put(out, String.format(Locale.US, "%04d", rows.size()), 4);
        for (Stock s : rows) {
            put(out, s.rtsCode(), 12);
            put(out, s.name, 40);
            put(out, "" + s.price, 9);
            put(out, rate(s.price, s.prev), 9);
            put(out, "" + s.volume, 9);
            put(out, s.theme, 40);
            put(out, s.price > s.prev ? "2" : s.price < s.prev ? "5" : "3", 1);
            put(out, s.pickDate.substring(0, 2) + "/" + s.pickDate.substring(2), 5);
            put(out, "" + s.value(), 12);
            put(out, rate(s.price, s.pickPrice), 9);
        }
    }

    /**
     * PIROTUJA. Request: list (1: "1" institution, "2" foreign, "3" both net buying, largest
     * first; without it the list is empty), paging flag (1: "0" first page, "1" the page after,
     * "2" the page before) and the page shown (3). Reply: a 24-byte stream header (TR code 8, body
     * length 8, 8 blank), the request echoed in 10 bytes, page (3), flag (1: "0" single page, "1"
     * more after, "2" more before only, "3" both), count (4), then 130 bytes a row of at most 5:
     * real-time code 12, name 40, current 9, rate 9, theme 40, institution 10, foreign 10 (signed,
     * with commas).
     */
    private static void themeList(String req, ByteArrayOutputStream out) {
        String kind = req.length() >= 5 ? field(req, 0, 1) : "";
        List<Stock> rows = new ArrayList<Stock>();
        if (kind.equals("1") || kind.equals("2") || kind.equals("3")) {
            rows.addAll(stocks());
            sortDown(rows, kind);
        }
        String flag = field(req, req.length() - 4, 1);
        int page = Math.max(1, number(field(req, req.length() - 3, 3)));
        int pages = Math.max(1, (rows.size() + THEME_PAGE_ROWS - 1) / THEME_PAGE_ROWS);
        page = flag.equals("1") ? page + 1 : flag.equals("2") ? page - 1 : 1;
        page = Math.min(pages, Math.max(1, page));
        rows = rows.subList((page - 1) * THEME_PAGE_ROWS, Math.min(rows.size(), page * THEME_PAGE_ROWS));

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        put(body, req, 10);
        put(body, String.format(Locale.US, "%03d", page), 3);
        put(body, "" + ((page > 1 ? 2 : 0) + (page < pages ? 1 : 0)), 1);
        put(body, String.format(Locale.US, "%04d", rows.size()), 4);
        for (Stock s : rows) {
            put(body, s.rtsCode(), 12);
            put(body, s.name, 40);
            put(body, "" + s.price, 9);
            put(body, rate(s.price, s.prev), 9);
            put(body, s.theme, 40);
            put(body, s.organ == 0 ? "0" : String.format(Locale.US, "%+,d", s.organ), 10);
            put(body, s.foreign == 0 ? "0" : String.format(Locale.US, "%+,d", s.foreign), 10);
        }
        put(out, "PIROTUJA", 8);
        put(out, String.format(Locale.US, "%08d", body.size()), 8);
        put(out, "", 8);
        out.write(body.toByteArray(), 0, body.size());
    }

    /**
     * PIRTGLST. Request: kind (1: "0" all, else that notice kind) and a gridHIn header whose key
     * is the first row to send and whose page is the row count (0: 20). Reply: a gridHOut header
     * (page: rows sent, key: the next row, blank at the end), count (4), then 285 bytes a notice,
     * newest first: kind 1, date 8, time 6, title 150, link 120.
     */
    private static void noticeList(byte[] request, ByteArrayOutputStream out) {
        String kind = field(new String(request), 0, 1);
        gridHOut in = new gridHOut(Arrays.copyOfRange(request, Math.min(1, request.length), 1 + gridHIn.LENGTH));
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] notice : table("notices.txt")) {
            if (kind.equals("0") || notice[0].equals(kind)) {
                rows.add(notice);
            }
        }
        Collections.sort(rows, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return (b[1] + b[2]).compareTo(a[1] + a[2]);
            }
        });
        int count = number(in.page) > 0 ? number(in.page) : NOTICE_ROWS;
        int total = rows.size();
        int start = Math.min(total, number(in.key));
        rows = rows.subList(start, Math.min(total, start + count));

        gridHIn head = new gridHIn();
        head.dir = in.dir;
        head.page = "" + rows.size();
        head.key = start + rows.size() < total ? "" + (start + rows.size()) : "";
        put(out, head.getGridHi(), gridHOut.LENGTH);
        put(out, String.format(Locale.US, "%04d", rows.size()), 4);
        for (String[] notice : rows) {
            put(out, notice[0], 1);
            put(out, notice[1], 8);
            put(out, notice[2], 6);
            put(out, notice[3], 150);
            put(out, notice[4], 120);
        }
    }

    /**
     * PIBOGJNO, the billing stand-in: the user has paid nothing. Request: item code (16, or 8
     * blank without one), method (1: "1" card, "2" phone, "3" transfer), gubn (1: blank or "1"
     * starts a purchase, any other asks for an earlier purchase), device id (36). Reply: result
     * (1), order number (9), cause (80). Result "0" with a new order number only for a purchase
     * start of a sold voucher with a known method and a device id; else "1" unknown voucher, "2"
     * no earlier purchase, "3" unknown method, "4" no device id, each with its cause.
     */
    private static void voucherOrder(String req, ByteArrayOutputStream out) {
        int width = req.length() >= 54 ? 16 : 8;
        String item = field(req, 0, width);
        String method = field(req, width, 1);
        String gubn = field(req, width + 1, 1);
        String result;
        String cause;
        if (field(req, width + 2, 36).isEmpty()) {
            result = "4";
            cause = "기기 정보가 없어 결제를 시작할 수 없습니다.";
        } else if (item.isEmpty() || find(table("products.txt"), item) == null) {
            result = "1";
            cause = "판매하지 않는 이용권입니다.";
        } else if (!method.equals("1") && !method.equals("2") && !method.equals("3")) {
            result = "3";
            cause = "지원하지 않는 결제 수단입니다.";
        } else if (!gubn.isEmpty() && !gubn.equals("1")) {
            result = "2";
            cause = "구매 내역이 없습니다.";
        } else {
            result = "0";
            cause = "";
        }
        put(out, result, 1);
        put(out, result.equals("0") ? String.format(Locale.US, "%09d", nextOrderNo()) : "", 9);
        put(out, cause, 80);
    }

    private static synchronized int nextOrderNo() {
        return ++s_nOrderNo;
    }

    private static void sortDown(List<Stock> rows, final String measure) {
        Collections.sort(rows, new Comparator<Stock>() {
            public int compare(Stock a, Stock b) {
                return Long.compare(b.measure(measure), a.measure(measure));
            }
        });
    }

    private static List<String> interestCodes(String user, String group) {
        String[] line = null;
        for (String[] row : table("interest.txt")) {
            if (row[1].equals(group) && (row[0].equals(user) || (line == null && row[0].equals("*")))) {
                line = row;
            }
        }
        return line == null ? new ArrayList<String>() : Arrays.asList(line[2].split(","));
    }

    private static void addStock(List<Stock> rows, String code) {
        for (Stock stock : stocks()) {
            if (stock.code.equals(code.trim())) {
                rows.add(stock);
            }
        }
    }

    private static String[] find(List<String[]> table, String key) {
        for (String[] row : table) {
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }

    private static List<Stock> stocks() {
        List<Stock> list = new ArrayList<Stock>();
        for (String[] row : table("stocks.txt")) {
            list.add(new Stock(row));
        }
        return list;
    }

    /**
     * Rows of /server/<name> on the class path, '|'-separated; blank and '#' lines skipped.
     */
    private static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        InputStream in = FormTrs.class.getResourceAsStream("/server/" + name);
        if (in == null) {
            return rows;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Writes text as MS949 in exactly width bytes, space-padded.
     */
    private static void put(ByteArrayOutputStream out, String text, int width) {
        byte[] bytes = ObjectUtils.convertStringToNString(text, width, true).getBytes(MS949);
        out.write(bytes, 0, bytes.length);
    }

    private static String field(String text, int offset, int length) {
        if (offset < 0 || offset >= text.length()) {
            return "";
        }
        return text.substring(offset, Math.min(text.length(), offset + length)).trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String signed(long value) {
        return value > 0 ? "+" + value : "" + value;
    }

    /**
     * Percent change from base to now, two decimals, signed: "+1.97", "-2.98", "0.00".
     */
    private static String rate(long now, long base) {
        if (now == base || base == 0) {
            return "0.00";
        }
        return String.format(Locale.US, "%+.2f", (now - base) * 100.0 / base);
    }

    /**
     * One line of stocks.txt.
     */
    private static class Stock {
        final String code, name, market, kind, theme, pickDate;
        final long prev, price, open, high, low, volume, organ, foreign, pickPrice;

        Stock(String[] f) {
            code = f[0];
            name = f[1];
            market = f[2];
            kind = f[3];
            prev = Long.parseLong(f[4]);
            price = Long.parseLong(f[5]);
            open = Long.parseLong(f[6]);
            high = Long.parseLong(f[7]);
            low = Long.parseLong(f[8]);
            volume = Long.parseLong(f[9]);
            organ = Long.parseLong(f[10]);
            foreign = Long.parseLong(f[11]);
            theme = f[12];
            pickDate = f[13];
            pickPrice = f[14].isEmpty() ? 0 : Long.parseLong(f[14]);
        }

        String rtsCode() {
            return "A" + code;
        }

        /**
         * Trading value in million won.
         */
        long value() {
            return price * volume / 1000000;
        }

        /**
         * "volume", "value", or the net buying of theme list "1" institution, "2" foreign, "3" both.
         */
        long measure(String what) {
            if (what.equals("volume") || what.equals("value")) {
                return what.equals("volume") ? volume : value();
            }
            return what.equals("1") ? organ : what.equals("2") ? foreign : organ + foreign;
        }
    }
}
