package calnolor.mobends.core.kumo.state.template.pose;

import com.google.gson.annotations.SerializedName;

import calnolor.mobends.core.kumo.bind.IVectorSink;
import calnolor.mobends.core.kumo.state.template.SmoothingTemplate;

import java.util.Map;

/**
 * One item of a node's {@code "pose"}. {@code "item"} names its kind, which picks the subclass.
 */
public class PoseItemTemplate
{
    public String item;
    /**
     * "@smoothing", set by the item reader through SmoothingTemplateSerializer.ITEM, so Gson skips it.
     */
    public transient SmoothingTemplate smoothing;
    @SerializedName("@vectorModes")
    public Map<String, IVectorSink.Mode> vectorModes;
    @SerializedName("@snap")
    public boolean snap;
}
