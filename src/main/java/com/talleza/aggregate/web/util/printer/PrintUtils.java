/*
 * Sends text, pictures and raw command bytes to a printer through one shared static OutputStream,
 * and builds padded lines for a 32-byte-wide layout. setOutputStream must install the stream
 * before any print method runs, and it ignores a new stream until resetOutputStream clears the
 * held one. Text is written as GBK, while padding measures width as a GB2312 byte count, so a
 * Chinese character takes two columns and an ASCII character one. Pictures, barcodes and QR codes
 * become Bitmaps, which the PrintPic singleton turns into bytes that go out in one write.
 * IOExceptions are logged and swallowed.
 */
package com.talleza.aggregate.web.util.printer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talleza.aggregate.web.util.FileUtil;
import com.brateria.android.toolkit.logging.ToolkitLog;
import com.brateria.android.toolkit.application.SWApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class PrintUtils {
	/**
	 * 每行打印32个字节
	 */
	private static final int LINE_BYTE_SIZE = 32;
	/**
	 * 打印菜名时，左边第一列占用的最大字符数
	 */
	private static final int LEFT_TEXT_MAX_LENGTH = 8;
	/**
	 * Public copy of the same limit of 8; formatMealName and printThreeData use the private
	 * LEFT_TEXT_MAX_LENGTH.
	 */
	public static final int MEAL_NAME_MAX_LENGTH = 8;
	
	/**
	 * 打印三列时，第一列
	 */
	private static final int LEFT_LENGTH = 20;
	
	/**
	 * 打印三列时，第三列
	 */
	private static final int RIGHT_LENGTH = 12;
	
	/**
	 * Shared by every print method and selectCommand; it is null until setOutputStream is called.
	 */
	private static OutputStream outputStream = null ;
    public static OutputStream getOutputStream() {
		return outputStream;
	}
	/**
	 * First set wins: while a stream is held, later calls are ignored, so call resetOutputStream
	 * before switching to another device.
	 */
	public static void setOutputStream(OutputStream outputStream) {
		if(PrintUtils.outputStream == null){
			PrintUtils.outputStream = outputStream;
		}
	}
	/**
	 * Only drops the reference so the next setOutputStream takes effect; the old stream is not
	 * closed here.
	 */
	public static void resetOutputStream(){
		PrintUtils.outputStream = null;
	}

    /**
     * 初始化打印机
     */
    public static final byte[] RESET = { 0x1b, 0x40 };

    /**
     * 左对齐
     */
    public static final byte[] ALIGN_LEFT = { 0x1b, 0x61, 0x00 };

    /**
     * 右对齐
     */
    public static final byte[] ALIGN_RIGHT = { 0x1b, 0x61, 0x02 };

    /**
     * 居中对齐
     */
    public static final byte[] ALIGN_CENTER = { 0x1b, 0x61, 0x01 };

    /**
     * 选择加粗模式
     */
    public static final byte[] BOLD = { 0x1b, 0x45, 0x01 };

    /**
     * 取消加粗模式
     */
    public static final byte[] BOLD_CANCEL = { 0x1b, 0x45, 0 };

    /**
     * 倍高倍宽
     */
    public static final byte[] DOUBLE_HEIGHT_WIDTH = { 0x1d, 0x21, 0x11 };

    /**
     * 倍宽
     */
    public static final byte[] DOUBLE_WIDTH = { 0x1d, 0x21, 0x10 };

    /**
     * 倍高
     */
    public static final byte[] DOUBLE_HEIGHT = { 0x1d, 0x21, 0x01 };

    /**
     * 字体不放大
     */
    public static final byte[] NORMAL = { 0x1d, 0x21, 0x00 };

    /**
     * 设置默认行间距
     */
    public static final byte[] LINE_SPACING_DEFAULT = { 0x1b, 0x32 };

    /**
     * 打印文字
     * @param text
     */
    public static void printText(String text) {
        try {
            // The GBK bytes carry Chinese text in double-byte form; UnsupportedEncodingException
            // is an IOException, so the catch below covers it.
            byte[] data =  text.getBytes( "gbk" );
            outputStream.write( data, 0, data.length );
            // Flushing after each write sends the bytes to the device now rather than leaving them
            // in a buffer.
            outputStream.flush();
        } catch (IOException e) {
            ToolkitLog.error("打印文字出错...com.brateria.ky.model.common.PrintUtils");
            e.printStackTrace();
        }
    }
    /**
     * 打印文字
     * @param text
     * @return 文字的字节长度，出错时为0
     */
    public static int printText1(String text) {

    	int dataLength = 0 ;
	    try {
	        byte[] data =  text.getBytes( "gbk" );
	        outputStream.write( data, 0, data.length );
	        outputStream.flush();
	        
	        // This is set only after a successful write, so a failed write returns 0. The GB2312
	        // count can be passed to printTwoData2 as the width already used on the line, e.g.
	        // "合计" gives 4.
	        dataLength = getBytesLength(text);
	    } catch (IOException e) {
	    	ToolkitLog.error("打印文字出错...com.brateria.ky.model.common.PrintUtils");
	        e.printStackTrace();
	    }
	
	    return dataLength;
    }
    
    /**
     * 打印图片
     */
    public static void printImg() {
        try {
            // Reads the bundled asset print_bg.bmp through the application context, so no Activity
            // is needed.
            InputStream in = new BufferedInputStream(SWApplication.getInstance().getApplicationContext().getAssets() .open("print_bg.bmp"));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            PrintPic pg = PrintPic.getInstance();
            // The bitmap is recycled before printDraw, so the printed bytes come from what init
            // stored in the shared PrintPic instance, not from the bitmap.
            pg.init(bitmap);
            if(bitmap != null && !bitmap.isRecycled()) {
            	bitmap.recycle();				
			}
            byte[] bt = pg.printDraw();
            outputStream.write( bt, 0, bt.length );
            outputStream.flush();
        } catch (IOException e) {
        	ToolkitLog.error("打印图片出错...com..talleza.aggregate.web.PrintUtils");
            e.printStackTrace();
        }
    }
    /**
     * 打印条形码
     * @param code 条形码内容，为空时使用默认内容
     * @param width
     * @param height
     */
    public static void printBarImg(String code,int width,int height) {
    	try {
    		// A null or empty code is swapped for fallback content, so a barcode is still
    		// generated.
    		if(TextUtils.isEmpty(code)){
    			code = "sample";
    		}
            Bitmap bitmap = FileUtil.generateBarcodesBitmap(code, width, height);
            // A null bitmap prints nothing and, unlike printImg, logs nothing.
            if (bitmap != null) {
            	PrintPic pg = PrintPic.getInstance();
            	pg.init(bitmap);
            	if(bitmap != null && !bitmap.isRecycled()) {
            		bitmap.recycle();				
            	}
            	byte[] bt = pg.printDraw();
            	outputStream.write( bt, 0, bt.length );
            	outputStream.flush();
			}
        } catch (Exception e) {
            // All exceptions are caught here, runtime ones included, not only IOException.
            e.printStackTrace();
        }
    }
    
    /**
     * 打印二维码图片
     * @param code 二维码内容，为空时使用默认内容
     * @param width
     * @param height
     */
    public static void printImg(String code,int width,int height) {
    	try {
    		if(TextUtils.isEmpty(code)){
    			code = "sample";
    		}
            Bitmap bitmap = FileUtil.generateBitmap(code, width, height);
            // When QR generation returns null, the error is logged and nothing is written.
            if (bitmap == null) {
            	ToolkitLog.error("生成二维码图片出错...com.talleza.aggregate.web.util.printer.PrintUtils");
			}else{
				PrintPic pg = PrintPic.getInstance();
				pg.init(bitmap);
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();				
				}
				byte[] bt = pg.printDraw();
				outputStream.write( bt, 0, bt.length );
				outputStream.flush();
			}
        } catch (IOException e) {
        	 ToolkitLog.error("打印二维码图片出错...com.brateria.aggregate.web.util.printer.PrintUtils");
            e.printStackTrace();
        }
    }
    
    /**
     * 发送打印指令
     * @param cmd
     */
    public static void selectCommand(byte[] cmd) {
        try {
            // The array is written as is; e.g. sending ALIGN_CENTER before printText centres the
            // text that follows.
            outputStream.write( cmd );
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印两列，左侧文字靠左，右侧文字靠右
     * @param left
     * @param right
     * @return
     */
    @SuppressLint("NewApi")
	public static String printTwoData(String left,String right) {
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(left);
        int rightTextLength = getBytesLength(right);
        sb.append(left);

        // 计算两侧文字中间的空格
        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        sb.append(right);
        return sb.toString();
    }
    /**
     * 打印两列，左侧文字前缩进两个空格
     * @param left
     * @param right
     * @return
     */
    @SuppressLint("NewApi")
	public static String printTwoData1(String left,String right) {
    	StringBuilder sb = new StringBuilder();
    	int leftTextLength = getBytesLength(left);
    	int rightTextLength = getBytesLength(right);
    	sb.append("  ").append(left);
    	
    	// 计算两侧文字中间的空格
    	int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;
    	
    	// The two-space indent uses two columns, hence the -2. Example: "米饭" (4) and "x1" (2) give
    	// 26-2=24 spaces, and 2+4+24+2=32.
    	for (int i = 0; i < marginBetweenMiddleAndRight-2; i++) {
    		sb.append(" ");
    	}
    	sb.append(right);
    	return sb.toString();
    }
    /**
     * 按已占用的左侧长度，将右侧文字靠右补齐
     * @param leftTextLength 左侧已占用的字节长度
     * @param right
     * @return
     */
    @SuppressLint("NewApi")
    public static String printTwoData2(int leftTextLength,String right) {
    	StringBuilder sb = new StringBuilder();
    	int rightTextLength = getBytesLength(right);
    	
    	// 计算两侧文字中间的空格
    	int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;
    	
    	for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
    		sb.append(" ");
    	}
    	sb.append(right);
    	return sb.toString();
    }

    /**
     * 打印三列
     * @param leftText 左侧文字
     * @param middleText 中间文字
     * @param rightText 右侧文字
     * @return
     */
    @SuppressLint("NewApi")
	public static String printThreeData(String leftText, String middleText, String rightText) {
        StringBuilder sb = new StringBuilder();

        // 左边最多显示 8 个字符 + 两个点
        if (leftText.length() > LEFT_TEXT_MAX_LENGTH) {
            leftText = leftText.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
        }
        int leftTextLength = getBytesLength(leftText);
        int middleTextLength = getBytesLength(middleText);
        int rightTextLength = getBytesLength(rightText);

        sb.append(leftText);

        // 计算左侧文字和中间文字的空格
        int marginBetweenLeftAndMiddle = LEFT_LENGTH - leftTextLength - middleTextLength / 2;

        for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
            sb.append(" ");
        }
        sb.append(middleText);

        // 计算右侧文字和中间文字的空格
        int marginBetweenMiddleAndRight = RIGHT_LENGTH - middleTextLength / 2 - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }

        // 有空格时去掉末尾一个空格后再拼接右侧文字
        sb.delete(sb.length() - (marginBetweenMiddleAndRight > 0 ? 1 : 0), sb.length()).append(rightText);
        return sb.toString();
    }
    /**
     * 获取数据长度,所有中文占两个字节,一个英文字符占一个字节
     *
     * @param msg
     * @return
     */
    @SuppressLint("NewApi")
	private static int getBytesLength(String msg) {
        // This is the width measure for all padding. Chars that GB2312 can't map are replaced by
        // String.getBytes, so they count by the replacement's length.
        return msg.getBytes(Charset.forName("GB2312")).length;
    }

    /**
     * 如果太长将在打印菜名时截取字符串，结尾加上两个点，限定最大为 LEFT_TEXT_MAX_LENGTH
     * @param text 原文字
     * @return
     */
    public static String formatMealName(String text) {
    	// A null or empty text is returned unchanged. Otherwise truncation counts chars, e.g. a
    	// 10-char name becomes its first 8 chars plus "..".
    	if(!TextUtils.isEmpty(text)){
    		if (text.length() > LEFT_TEXT_MAX_LENGTH) {
    			text = text.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
    		}
    	}
    	return text;
    }

}
