/*
 * A token whose text is fixed to "missing"; it keeps only its line and position as state.
 */
package fiber.core.impl.parse.sable.node;

import fiber.core.impl.parse.sable.analysis.Analysis;

public final class TMissing extends Token
{
    public TMissing()
    {
        // super.setText is needed because this class's own setText always throws.
        super.setText("missing");
    }

    public TMissing(int line, int pos)
    {
        super.setText("missing");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      // The copy keeps line and position; the text comes from the constructor.
      return new TMissing(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTMissing(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        throw new RuntimeException("Cannot change TMissing text.");
    }
}
