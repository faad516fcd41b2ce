/*
 * The fields an animator file binds to, filled by the animator Gson after
 * AnimatorTemplateSerializer has checked the version and the keys.
 */
package calnolor.mobends.core.kumo.state.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * An animator file.
 */
public class AnimatorTemplate
{
    /** The animator format version this reads. */
    public static final int FORMAT_VERSION = 2;

    /**
     * Checked against FORMAT_VERSION before the rest of the file is read.
     */
    public int formatVersion;
    @SerializedName("extends")
    public String extendsAnimator;

    public List<LayerTemplate> layers;
    public Map<String, DefinitionTemplate> define;
    public Map<String, FunctionTemplate> functions;
    public OnTemplate on;
}
