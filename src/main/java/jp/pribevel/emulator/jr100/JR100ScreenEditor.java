/*
 * Turns key presses from the text keyboard and the graphic-character keyboard into screen editing
 * and input for the BASIC interpreter; the constructor looks up each device by name and registers
 * itself as observer of both keyboards. While the interpreter waits for input, typed characters
 * are echoed and collected until Enter hands them over. When no program runs, Enter reads the
 * logical line under the cursor from video memory and interprets it. Most keys also post a key
 * code through setPressedKey, and released clears that code to 0.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.IOProcessor;
import jp.pribevel.emulator.Keyboard;
import jp.pribevel.emulator.KeyboardObserver;
import jp.pribevel.emulator.Memory;
import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.VirtualPrinter;

public class JR100ScreenEditor implements KeyboardObserver
{
  private JR100Interpreter interpreter = null;
  private JR100Keyboard keyboard = null;
  private GraphicCharacterKeyboard graphicKeyboard = null;
  private JR100Display display = null;
  private IOProcessor ioprocessor = null;
  private VirtualPrinter printer = null;

  /**
   * Text typed since the interpreter last entered input mode; it is emptied when a new input
   * session is latched and handed over on Enter.
   */
  private StringBuffer inputBuffer = new StringBuffer();
  /**
   * Latched copy of the interpreter's input state: set on the first key press after the
   * interpreter enters input mode, cleared again by Enter.
   */
  private boolean inputMode = false;

  public JR100ScreenEditor(JR100Interpreter interpreter)
  {
    this.interpreter = interpreter;
    this.keyboard = (JR100Keyboard)(interpreter.getSystem().
                                   getDevice("JR100Keyboard"));
    this.graphicKeyboard = (GraphicCharacterKeyboard)(interpreter.getSystem().
                                   getDevice("JR100GraphicCharacterKeyboard"));
    this.display = (JR100Display)(interpreter.getSystem().
                                  getDevice("JR100Display"));
    this.ioprocessor = (IOProcessor)(interpreter.getSystem().
                                  getDevice("IOProcessor"));
    printer = (JR100VirtualPrinter)(interpreter.getSystem().
                                    getDevice("JR100VirtualPrinter"));
    keyboard.setObserver(this);
    graphicKeyboard.setObserver(this);
  }

  /**
   * Maps a byte read from video memory to a character code by range: 0x00-0x3F add 0x20, 0x40-0x5F
   * add 0x40, 0x60-0x7F add 0x80, 0x80-0xBF subtract 0x60, 0xC0-0xDF subtract 0x40, and 0xE0 and
   * up are unchanged; for example 0x21 becomes 0x41.
   */
  private int convertChar(int c) {
    if(c < 0x40) {
      return c + 0x20;
    } else if(c < 0x60) {
      return c + 0x40;
    } else if(c < 0x80) {
      return c + 0x80;
    } else if(c < 0xC0) {
      return c - 0x60;
    } else if(c < 0xE0) {
      return c - 0x40;
    }
    return c;
  }

  /**
   * Rebuilds the logical line around the cursor: it walks back row by row while the last cell of
   * the previous row is not 0x40, then forward row by row while the last cell of the current row
   * is not 0x40, then cell by cell to the first 0x40; the span never exceeds 72 cells.
   */
  private StringBuffer getLine()
  {
    MemorySystem memorySystem = interpreter.getSystem().getMemorySystem();
    Memory m = memorySystem.getMemory(VideoMemory.class);
    StringBuffer sb = new StringBuffer(72);
    int start = display.getCursorAddress();
    // Rounds the cursor address down to a multiple of the column count; with 32 columns, 0xC105
    // becomes 0xC100.
    start -= start % display.getColumns();
    int end = start;
    while(start != m.getStartAddress()) {
      if(m.load8(start - 1) == 0x40) {
        break;
      }
      start = start - display.getColumns();
      // With 32 columns, going back three rows gives a span of 96, so start is reset to end - 72
      // and lands mid-row.
      if((end - start) > 72) {
        start = end - 72;
        break;
      }
    }
    // Stops at the first address of the last row, so the forward row walk never reads past video
    // memory.
    while(end != (m.getEndAddress() - display.getColumns() + 1)) {
      if(m.load8(end + display.getColumns() - 1) == 0x40) {
        break;
      }
      end = end + display.getColumns();
      if((end - start) > 72) {
        end = start + 72;
        break;
      }
    }
    // Scans the final row one cell at a time; end is exclusive, so a 0x40 cell is not part of the
    // returned text.
    while(end <= m.getEndAddress()) {
      if(m.load8(end) == 0x40) {
        break;
      }
      end++;
      if((end - start) > 72) {
        end = start + 72;
        break;
      }
    }
    char[] c = new char[end - start];
    for(int i = 0; i < (end - start); i++) {
      c[i] = (char)(convertChar(m.load8(start + i)));
    }
    sb.append(c);
    return sb;
  }
  
  public void pressed(int type, Keyboard keyboard)
  {
    // Latching here clears text left over from an earlier input session before the first character
    // of a new one is stored.
    if(inputMode == false && interpreter.isInputMode() == true) {
      inputMode = true;
      inputBuffer.delete(0, inputBuffer.length());
    }
    boolean isRunning = interpreter.isRunning();
    // The cursor blink is stopped before the screen is changed and restarted once the key has been
    // handled, only in the modes where the screen is edited.
    if(isRunning == false || inputMode == true) {
      display.stopCursorBlink();
    }
    if(ioprocessor.inUse()) {
      // while the I/O processor is busy, only BREAK is handled
      if(type == JR100Keyboard.TYPE_CONTROL_CODE &&
         keyboard.getCharacterCode() == JR100Keyboard.CONTROL_BREAK) {
        ioprocessor.suspend();
      }
      return;
    }
    if(type == JR100Keyboard.TYPE_CONTROL_CODE) {
      switch(keyboard.getCharacterCode()) {
        case JR100Keyboard.CONTROL_BREAK:
          interpreter.getBasicProgram().sendStopRequest();
          break;
        case JR100Keyboard.CONTROL_ENTER:
          // Enter has three outcomes: during input it ends the session and passes the buffer; with
          // no program running it interprets the screen line; while a program runs without input,
          // only the key code is posted.
          if(inputMode == true) {
            inputMode = false;
            interpreter.setInputtedString(inputBuffer.toString());
          } else if(isRunning == false) {
            // getLine reads the row the cursor is on, so it has to run before carriageReturn moves
            // the cursor to the next line.
            interpreter.interpret(getLine());
            display.carriageReturn();
          }
          interpreter.setPressedKey(0x0D);
          break;
        case JR100Keyboard.CONTROL_BACKSPACE:
          if(isRunning == false || inputMode == true) {
            display.backSpace();
          }
          // The length check keeps deleteCharAt from being called with -1 when backspace is
          // pressed on an empty buffer.
          if(inputMode == true && inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
          }
          interpreter.setPressedKey(0x08);
          break;
        case JR100Keyboard.CONTROL_DELETE:
          if(isRunning == false) {
            display.delete();
          }
          interpreter.setPressedKey(0x10);
          break;
        // Rubout edits as BackSpace (CONTROL_BACKSPACE) does and posts the same key code.
        case JR100Keyboard.CONTROL_RUBOUT:
          if(isRunning == false || inputMode == true) {
            display.backSpace();
          }
          if(inputMode == true && inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
          }
          interpreter.setPressedKey(0x08);
          break;
        case JR100Keyboard.CONTROL_UP:
          if(isRunning == false) {
            display.moveUp();
          }
          interpreter.setPressedKey(0x12);
          break;
        case JR100Keyboard.CONTROL_DOWN:
          if(isRunning == false) {
            display.moveDown();
          }
          interpreter.setPressedKey(0x11);
          break;
        case JR100Keyboard.CONTROL_LEFT:
          if(isRunning == false) {
            display.moveLeft();
          }
          interpreter.setPressedKey(0x14);
          break;
        case JR100Keyboard.CONTROL_RIGHT:
          if(isRunning == false) {
            display.moveRight();
          }
          interpreter.setPressedKey(0x13);
          break;
        case JR100Keyboard.CONTROL_HOME:
          if(isRunning == false) {
            display.moveTo(0, 0);
          }
          interpreter.setPressedKey(0x0C);
          break;
        // Hard copy sends the current display image to the printer in every mode and posts no key
        // code.
        case JR100Keyboard.CONTROL_HCOPY:
          printer.printImage(display.getImage());
          break;
        case JR100Keyboard.CONTROL_GRAPH:
          if(isRunning == false || inputMode == true) {
            ((JR100Keyboard)keyboard).toggleGraphMode();
          }
          interpreter.setPressedKey(0x0B);
          break;
      }
    } else if(type == JR100Keyboard.TYPE_STRING) {
      if(isRunning == false || inputMode == true) {
        display.print(keyboard.getString());
      }
      if(inputMode == true) {
        inputBuffer.append(keyboard.getString());
      }
      interpreter.setPressedKey(keyboard.getString().charAt(0));
    } else if(type == JR100Keyboard.TYPE_CHARACTER) {
      if(isRunning == false || inputMode == true) {
        display.print(keyboard.getCharacterCode());
      }
      if(inputMode == true) {
        inputBuffer.append((char)(keyboard.getCharacterCode()));
      }
      interpreter.setPressedKey(keyboard.getCharacterCode());
    }
    if(isRunning == false || inputMode == true) {
      display.restartCursorBlink();
    }
  }

  /**
   * Posting 0 tells the interpreter that no key is held down anymore.
   */
  public void released()
  {
    interpreter.setPressedKey(0);
  }
}
