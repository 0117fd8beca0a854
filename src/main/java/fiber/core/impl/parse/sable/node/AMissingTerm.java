/*
 * A parse-tree node that holds one optional child term and keeps the child's parent link in step
 * with the field whenever the child is set, removed or replaced. Visiting it casts the given
 * Switch to Analysis and calls caseAMissingTerm, so any other Switch fails with a
 * ClassCastException.
 */
package fiber.core.impl.parse.sable.node;

import fiber.core.impl.parse.sable.analysis.Analysis;

public final class AMissingTerm extends PTerm
{
    private PTerm _arg_;

    public AMissingTerm()
    {
    }

    public AMissingTerm(
        @SuppressWarnings("hiding") PTerm _arg_)
    {
        setArg(_arg_);
    }

    @Override
    public Object clone()
    {
        return new AMissingTerm(
            cloneNode(this._arg_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAMissingTerm(this);
    }

    public PTerm getArg()
    {
        return _arg_;
    }

    public void setArg(PTerm node)
    {
        // The old child is unlinked first so it no longer points back at this node once it is
        // replaced.
        if(_arg_ != null)
        {
            _arg_.parent(null);
        }

        if(node != null)
        {
            // A node has one parent, so the new child is taken out of its previous parent before
            // it is linked here.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _arg_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(_arg_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(_arg_ == child)
        {
            _arg_ = null;
            return;
        }

        throw new RuntimeException("Not a child.");
    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(_arg_ == oldChild)
        {
            // Going through setArg keeps the parent links updated; a newChild that is not a PTerm
            // fails the cast.
            setArg((PTerm) newChild);
            return;
        }

        throw new RuntimeException("Not a child.");
    }
}
