/*
 * Builds a two-sheet workbook once with the jxl writer and checks what LegacyExcelReader returns
 * for it: all sheets, one sheet by name or index, formula text, Style-wrapped cells, dates
 * unchanged by the default zone, names and format from a stream, and $Failed after bad input or
 * dispose.
 */
package System.Convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wolfram.jlink.Expr;
import com.wolfram.jlink.StdLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import kernel.Kernel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LegacyExcelReaderTest {

	/**
	 * Class-level, so every test reads the same book.xls made in makeBook.
	 */
	@ClassRule public static TemporaryFolder folder = new TemporaryFolder();
	private static File book;

	@BeforeClass public static void makeBook() throws Exception {
		// Readers send messages on the link held by StdLink, and Kernel prints them to standard
		// error.
		StdLink.setLink(new Kernel());
		book = folder.newFile("book.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(book);
		WritableSheet first = workbook.createSheet("First", 0);
		first.addCell(new jxl.write.Number(0, 0, 1.5));
		first.addCell(new Label(1, 0, "x"));
		first.addCell(new jxl.write.Boolean(2, 0, true));
		// the cell holds 15 March 2020 10:20:30, whatever the machine's time zone
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		date.clear();
		date.set(2020, Calendar.MARCH, 15, 10, 20, 30);
		first.addCell(new DateTime(3, 0, date.getTime(), DateTime.GMT));
		// Row 1 holds the formula A1*2; readsFormulas expects its text back as A1*2.0.
		first.addCell(new Formula(0, 1, "A1*2"));
		workbook.createSheet("Second", 1).addCell(new Label(0, 0, "y"));
		workbook.write();
		workbook.close();
	}

	private static LegacyExcelReader reader() {
		return new LegacyExcelReader(book.getPath());
	}

	@Test public void readsAllSheets() {
		Expr sheets = reader().read(false, false, false);
		assertEquals(2, sheets.length());
		// part(1).part(1) is the first row of the first sheet; a date becomes DateObject of year,
		// month, day, hour, minute and real seconds.
		assertEquals("List[1.5, \"x\", True, DateObject[List[2020, 3, 15, 10, 20, 30.0]]]", sheets.part(1).part(1).toString());
		assertEquals("List[List[\"y\"]]", sheets.part(2).toString());
	}

	@Test public void readsDatesAsTheCellHoldsThemInAnyTimeZone() {
		TimeZone machine = TimeZone.getDefault();
		// New York is behind GMT on that date, so a reader that used the default zone would give
		// an hour other than 10.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals("DateObject[List[2020, 3, 15, 10, 20, 30.0]]", reader().read(0, false, false).part(1).part(4).toString());
		} finally {
			TimeZone.setDefault(machine);
		}
	}

	@Test public void readsFormulas() {
		// With formulas wanted, cells without a formula give Null, so the first row is four Nulls
		// and the second sheet one.
		assertEquals("List[List[List[Null, Null, Null, Null], List[\"A1*2.0\"]], List[List[Null]]]", reader().read(true, false, false).toString());
	}

	@Test public void readsStyle() {
		Expr sheets = reader().read(false, false, true);
		// With addFormat each cell value is wrapped in Style, here with no options.
		assertEquals("Style[1.5]", sheets.part(1).part(1).part(1).toString());
		assertEquals("List[List[Style[\"y\"]]]", sheets.part(2).toString());
	}

	@Test public void readsOneSheetByNameOrIndex() {
		assertEquals("List[List[\"y\"]]", reader().read("Second", false, false).toString());
		// Sheet indices count from 0, so 1 is the second sheet.
		assertEquals("List[List[\"y\"]]", reader().read(1, false, false).toString());
		assertEquals(ExcelDump.FAILED, reader().read("Third", false, false));
	}

	@Test public void readsNamesImagesAndFormatFromAStream() throws Exception {
		// Built from a stream, not a path; the book has no images, so readImages gives the empty
		// list.
		LegacyExcelReader reader = new LegacyExcelReader(new FileInputStream(book));
		assertEquals("List[\"First\", \"Second\"]", reader.getNames().toString());
		assertEquals(ExcelDump.EMPTY_LIST, reader.readImages());
		assertEquals(ExcelWriter.ExcelFormat.HSSF, reader.getExcelFormat());
	}

	@Test public void missingFileOrNoWorkbookSendsMessageAndGivesFailed() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream standardError = System.err;
		// Captured because Kernel.message prints each message there.
		System.setErr(new PrintStream(err, true));
		try {
			String missing = new File(folder.getRoot(), "missing.xls").getPath();
			LegacyExcelReader reader = new LegacyExcelReader(missing);
			// The constructor sends Import::fnfnd with the path; later calls on that reader give
			// $Failed.
			assertTrue(err.toString().contains("Import::fnfnd: " + missing));
			assertEquals(ExcelDump.FAILED, reader.getNames());
			assertEquals(ExcelDump.FAILED, reader.read(false, false, false));
			assertEquals(ExcelDump.FAILED, reader.read(0, false, false));

			reader = new LegacyExcelReader(new ByteArrayInputStream("no workbook".getBytes()));
			// Bytes that are not a workbook give Import::fmterr with XLS instead.
			assertTrue(err.toString().contains("Import::fmterr: XLS"));
			assertEquals(ExcelDump.FAILED, reader.read("First", false, false));
		} finally {
			System.setErr(standardError);
		}
	}

	@Test public void readAfterDisposeGivesFailed() {
		LegacyExcelReader reader = reader();
		// After dispose every read, readImages included, gives $Failed.
		reader.dispose();
		assertEquals(ExcelDump.FAILED, reader.read(false, false, false));
		assertEquals(ExcelDump.FAILED, reader.read("First", false, false));
		assertEquals(ExcelDump.FAILED, reader.read(0, false, false));
		assertEquals(ExcelDump.FAILED, reader.readImages());
	}
}
