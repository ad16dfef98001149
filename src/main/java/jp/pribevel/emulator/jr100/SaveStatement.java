/*
 * Implements SAVE for the BASIC program. executeSpecificProcess turns every program line into a
 * byte image, and the getters report that image, its length, the main memory start address and
 * flag 0 to the base class. executeSpecificProcess must run before getLength or getData, which
 * read the image field.
 */
package jp.pribevel.emulator.jr100;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * プログラムの保存を指示するSAVE文を表すクラス。
 * 
 */
public final class SaveStatement extends CMTAbstractSaveStatement {

    /** 保存するデータ */
    private byte[] data = null;

    /**
     * コンストラクタ
     *
     * @param name  保存するファイルの名前
     */
    public SaveStatement(String name) {
        super(name, true);
    }

    /**
     * コンストラクタ
     */
    public SaveStatement() {
        this("");
    }

    /** {@inheritDoc} */
    @Override
    public void executeSpecificProcess(JR100Interpreter interpreter)
        throws BasicError {

        BasicProgram p = interpreter.getBasicProgram();
        // An empty program is refused with a file-empty error before anything is built.
        if (p.isEmpty())
            throw new FileEmptyError();

        Iterator i = p.iterator();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            while (i.hasNext()) {
                ProgramLine line = (ProgramLine)i.next();
                int number = line.getLineNumber();
                String contents = line.getLineContents();
                out.write((byte)((number & 0xff00) >> 8));
                out.write((byte)((number & 0x00ff)));

                // Each character keeps only its low eight bits, so characters above 0xff lose
                // their upper bits.
                for (int j = 0; j < contents.length(); j++)
                    out.write((byte)(contents.charAt(j) & 0xff));

                // A zero byte ends each line's text.
                out.write(0x00);
            }

            // Two 0xdf bytes follow the last line and close the image.
            out.write(0xdf);
            out.write(0xdf);
            this.data = out.toByteArray();

            out.close();

        } catch (IOException e) {
            //XXX:おそらくありえないので、適当に
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getStartAddress() {
        return MainMemory.START_ADDRESS;
    }

    /** {@inheritDoc} */
    @Override
    public int getLength() {
        // data is null until executeSpecificProcess has built it, so this length is available only
        // after that call.
        return this.data.length;
    }

    /** {@inheritDoc} */
    @Override
    public int getFlag() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getData() {
        return this.data;
    }
}
