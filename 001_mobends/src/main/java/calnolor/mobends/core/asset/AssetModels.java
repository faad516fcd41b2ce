package calnolor.mobends.core.asset;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.client.VanillaDraw;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Hands out baked JSON models from the asset directory. Quad baking runs once
 * per model, and the result is immutable, so rendering it per frame only needs
 * vertex submission.
 */
public final class AssetModels
{
    /**
     * An empty Optional records a failed load, so a broken file is not re-read until clearCache.
     */
    private static final Map<String, Optional<AssetModel>> MODELS = new HashMap<>();

    /// Extra scale for a rescaled element rotation: `1/cos(angle) - 1`.
    private static final float RESCALE_22_5 = (1F / (float)Math.cos(Math.PI * 22.5 / 180D)) - 1F;
    /**
     * Example: cos 45° ≈ 0.7071, so 1/0.7071 − 1 ≈ 0.4142; at 22.5° cos ≈ 0.9239, giving ≈ 0.0824.
     */
    private static final float RESCALE_45 = (1F / (float)Math.cos(Math.PI * 45D / 180D)) - 1F;

    /// Reads a model file from the asset directory, or null (after logging the
    /// reason) if it can't be read or used.
    @Nullable
    public static AssetModel get(String fileName)
    {
        // computeIfAbsent stores the empty result too, so a failing file is logged once per cache
        // lifetime.
        return MODELS.computeIfAbsent(fileName, AssetModels::load).orElse(null);
    }

    /// Drops the model cache, for when asset files may have changed on disk.
    static void clearCache()
    {
        MODELS.clear();
    }

    private static Optional<AssetModel> load(String fileName)
    {
        try (Reader reader = Files.newBufferedReader(AssetsModule.fileOf(fileName), StandardCharsets.UTF_8))
        {
            return Optional.of(read(JsonParser.parseReader(reader).getAsJsonObject()));
        }
        catch (IOException | RuntimeException e)
        {
            // RuntimeException is caught as well, so malformed JSON, wrong element types and
            // read's own JsonParseException all end up here instead of propagating.
            MoBends.LOGGER.warn("Couldn't read the asset model {}: {}", fileName, e.toString());
            return Optional.empty();
        }
    }

    /**
     * A baked model: every face as quads with final texture coordinates, plus
     * the model's "head" display transform.
     */
    public record AssetModel(List<Quad> quads, Matrix4f headTransform)
    {
        /// Draws the model with its head transform applied.
        public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color)
        {
            // Push and pop keep the head transform out of the caller's pose.
            poseStack.pushPose();
            applyHeadTransform(poseStack);
            draw(poseStack.last(), buffer, light, overlay, color);
            poseStack.popPose();
        }

        /**
         * Applies this model's head transform to the pose stack.
         */
        public void applyHeadTransform(PoseStack poseStack)
        {
            VanillaDraw.mulPose(poseStack, headTransform);
        }

        /**
         * Submits the model's quads through {@code pose}, which already includes
         * {@link #headTransform} if the caller set one.
         */
        public void draw(PoseStack.Pose pose, VertexConsumer buffer,
            int light, int overlay, int color)
        {
            for (Quad quad : quads)
            {
                // Every quad has exactly four vertices.
                for (int i = 0; i < 4; i++)
                {
                    Vector3f position = quad.positions[i];
                    VanillaDraw.vertex(buffer, pose, position.x, position.y, position.z,
                        color, quad.us[i], quad.vs[i], overlay, light,
                        quad.normal.x, quad.normal.y, quad.normal.z);
                }
            }
        }
    }

    /**
     * One face of the model, already in block units, with its four final
     * texture coordinates: vertex `i` uses `us[i]`, `vs[i]` at `positions[i]`.
     */
    public record Quad(Vector3f[] positions, float[] us, float[] vs, Vector3f normal) {}

    /// Bakes a parsed model; throws if it has no drawable faces.
    static AssetModel read(JsonObject root)
    {
        // Texture variable definitions, resolved through `#name` references.
        Map<String, String> textures = new HashMap<>();
        // Without a textures object, every '#' reference fails to resolve and its face is skipped.
        JsonObject textureObject = root.has("textures") ? root.getAsJsonObject("textures") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : textureObject.entrySet())
        {
            textures.put(entry.getKey(), entry.getValue().getAsString());
        }

        List<Quad> quads = new ArrayList<>();
        if (root.has("elements"))
        {
            for (JsonElement element : root.getAsJsonArray("elements"))
            {
                readElement(element.getAsJsonObject(), textures, quads);
            }
        }
        // Faces skipped for an unknown direction or unresolved texture don't count. A model with
        // none is rejected, which load turns into a cached failure.
        if (quads.isEmpty())
        {
            throw new JsonParseException("The model has no faces to draw");
        }

        // The head transform is read from "display" -> "head", if present.
        Matrix4f headTransform = new Matrix4f();
        JsonObject display = root.has("display") ? root.getAsJsonObject("display") : null;
        if (display != null && display.has("head"))
        {
            headTransform = readTransform(display.getAsJsonObject("head"));
        }
        // With no head display the transform stays identity.
        return new AssetModel(List.copyOf(quads), headTransform);
    }

    private static Matrix4f readTransform(JsonObject transform)
    {
        // Example: a translation of 100 units is clamped to 80, which is 5 blocks.
        Vector3f translation = vector(transform, "translation", 0F);
        // Translation is clamped to 80 model units, then converted to blocks (16 units each).
        translation.set(clamp(translation.x, 80F), clamp(translation.y, 80F), clamp(translation.z, 80F)).mul(0.0625F);
        Vector3f rotation = vector(transform, "rotation", 0F);
        Vector3f scale = vector(transform, "scale", 1F);
        // Clamped to [-4, 4]; negative values still pass through and mirror.
        scale.set(clamp(scale.x, 4F), clamp(scale.y, 4F), clamp(scale.z, 4F));

        // Each call post-multiplies, so a vertex is scaled first, then rotated about Z, Y and X in
        // that order, then translated.
        return new Matrix4f()
            .translate(translation)
            .rotateX((float)Math.toRadians(rotation.x))
            .rotateY((float)Math.toRadians(rotation.y))
            .rotateZ((float)Math.toRadians(rotation.z))
            .scale(scale);
    }

    private static void readElement(JsonObject element, Map<String, String> textures, List<Quad> out)
    {
        // Model units are 1/16th of a block.
        Vector3f from = vector(element, "from", 0F).mul(0.0625F);
        Vector3f to = vector(element, "to", 0F).mul(0.0625F);
        // Built once and shared by every face of the element.
        Matrix4f rotation = elementRotation(element.has("rotation") ? element.getAsJsonObject("rotation") : null);

        JsonObject faces = element.getAsJsonObject("faces");
        // An element without faces adds nothing.
        if (faces == null) return;

        for (Map.Entry<String, JsonElement> entry : faces.entrySet())
        {
            // Unknown face names give null and are skipped, but the value is converted to an
            // object first, so a non-object throws even under an unknown name.
            Direction direction = Direction.byName(entry.getKey());
            JsonObject face = entry.getValue().getAsJsonObject();
            if (direction == null) continue;

            String texture = face.has("texture") ? face.get("texture").getAsString() : null;
            // The resolved name is only checked, not kept.
            if (resolveTexture(texture, textures) == null) continue;

            out.add(bakeFace(from, to, direction, face, rotation));
        }
    }

    @Nullable
    private static String resolveTexture(@Nullable String texture, Map<String, String> textures)
    {
        // Texture variables can reference each other in chains, but a cycle
        // must not loop forever.
        int hops = 0;
        while (texture != null && texture.startsWith("#") && hops < 16)
        {
            texture = textures.get(texture.substring(1));
            hops++;
        }
        // A chain longer than 16 hops, or a cycle, still starts with '#' and yields null. Example:
        // a = "#b", b = "#a". An empty name is rejected too.
        return texture == null || texture.startsWith("#") || texture.isEmpty() ? null : texture;
    }

    private static Matrix4f elementRotation(@Nullable JsonObject rotation)
    {
        Matrix4f matrix = new Matrix4f();
        if (rotation == null) return matrix;

        float angle = rotation.has("angle") ? rotation.get("angle").getAsFloat() : 0F;
        // A zero angle returns identity, skipping origin and rescale.
        if (angle == 0F) return matrix;

        // Defaults to the block centre: 8 units, 0.5 blocks.
        Vector3f origin = vector(rotation, "origin", 8F).mul(0.0625F);
        // A missing or unknown axis name falls to the y case.
        String axis = rotation.has("axis") ? rotation.get("axis").getAsString() : "y";

        // Rotation about the origin, optionally rescaled on the axes perpendicular to the rotation axis.
        Vector3f unit;
        Vector3f rescale;
        switch (axis)
        {
            case "x":
                unit = new Vector3f(1F, 0F, 0F);
                rescale = new Vector3f(0F, 1F, 1F);
                break;
            case "z":
                unit = new Vector3f(0F, 0F, 1F);
                rescale = new Vector3f(1F, 1F, 0F);
                break;
            default:
                unit = new Vector3f(0F, 1F, 0F);
                rescale = new Vector3f(1F, 0F, 1F);
                break;
        }
        if (rotation.has("rescale") && rotation.get("rescale").getAsBoolean())
        {
            // Only exactly ±22.5 uses the smaller factor; any other nonzero angle uses the 45°
            // one. Example at 45° about y: x and z scale by about 1.414, y stays 1.
            rescale.mul(Math.abs(angle) == 22.5F ? RESCALE_22_5 : RESCALE_45).add(1F, 1F, 1F);
        }
        else
        {
            rescale.set(1F, 1F, 1F);
        }

        // Applied to a point: shift the origin to zero, rotate, rescale, shift back, so the origin
        // itself stays fixed.
        return matrix
            .translate(origin)
            .scale(rescale)
            .rotate(new Quaternionf().rotationAxis((float)Math.toRadians(angle), unit))
            .translate(origin.negate(new Vector3f()));
    }

    private static Quad bakeFace(Vector3f from, Vector3f to,
        Direction direction, JsonObject face, Matrix4f elementRotation)
    {
        Vector3f[] positions = corners(from, to, direction);
        // An explicit uv must hold exactly four numbers, u0, v0, u1, v1, in 16-unit pixels.
        float[] uv = face.has("uv") ? floats(face.getAsJsonArray("uv"), 4) : defaultUv(from, to, direction);

        // Corner i takes the uv corner (i + rotation / 90) % 4.
        int offset = face.has("rotation") ? Math.floorMod(face.get("rotation").getAsInt() / 90, 4) : 0;
        float[] u = new float[4];
        float[] v = new float[4];
        for (int i = 0; i < 4; i++)
        {
            // Example: rotation 270 or -90 both give offset 3, so vertex 0 takes uv corner 3. 100
            // truncates to offset 1.
            int corner = (i + offset) % 4;
            // Uv corners: 0 = (u0, v0), 1 = (u0, v1), 2 = (u1, v1), 3 = (u1, v0). Dividing by 16
            // maps 16 pixels to 1.0.
            u[i] = uv[corner == 0 || corner == 1 ? 0 : 2] / 16F;
            v[i] = uv[corner == 0 || corner == 3 ? 1 : 3] / 16F;
            // Rotated in place after the uvs are picked, so element rotation never shifts the
            // texture mapping.
            elementRotation.transformPosition(positions[i]);
        }

        // The cross product of the quad's two diagonals is normal to its surface;
        // a degenerate quad falls back to the face direction.
        Vector3f normal = new Vector3f(positions[2]).sub(positions[0])
            .cross(new Vector3f(positions[3]).sub(positions[1]));
        if (normal.lengthSquared() > 0F)
        {
            normal.normalize();
        }
        else
        {
            normal.set(direction.getStepX(), direction.getStepY(), direction.getStepZ());
        }

        return new Quad(positions, u, v, normal);
    }

    /// The face's four corners, in winding order.
    private static Vector3f[] corners(Vector3f from, Vector3f to, Direction direction)
    {
        // Vertex i pairs with uv corner i. Reordering a row changes both the texture orientation
        // and the sign of the normal.
        return switch (direction)
        {
            case DOWN -> new Vector3f[]{v(from.x, from.y, to.z), v(from.x, from.y, from.z), v(to.x, from.y, from.z), v(to.x, from.y, to.z)};
            case UP -> new Vector3f[]{v(from.x, to.y, from.z), v(from.x, to.y, to.z), v(to.x, to.y, to.z), v(to.x, to.y, from.z)};
            case NORTH -> new Vector3f[]{v(to.x, to.y, from.z), v(to.x, from.y, from.z), v(from.x, from.y, from.z), v(from.x, to.y, from.z)};
            case SOUTH -> new Vector3f[]{v(from.x, to.y, to.z), v(from.x, from.y, to.z), v(to.x, from.y, to.z), v(to.x, to.y, to.z)};
            case WEST -> new Vector3f[]{v(from.x, to.y, from.z), v(from.x, from.y, from.z), v(from.x, from.y, to.z), v(from.x, to.y, to.z)};
            case EAST -> new Vector3f[]{v(to.x, to.y, to.z), v(to.x, from.y, to.z), v(to.x, from.y, from.z), v(to.x, to.y, from.z)};
        };
    }

    /// Default UVs: the element's projection onto the face's plane, in
    /// 16-unit pixels.
    private static float[] defaultUv(Vector3f from, Vector3f to, Direction direction)
    {
        // Faces whose axis runs against the texture are flipped with 16 − value. Example: a north
        // face over x 4..12 gets u 4..12.
        float x0 = from.x * 16F, y0 = from.y * 16F, z0 = from.z * 16F;
        float x1 = to.x * 16F, y1 = to.y * 16F, z1 = to.z * 16F;
        return switch (direction)
        {
            case DOWN -> new float[]{x0, 16F - z1, x1, 16F - z0};
            case UP -> new float[]{x0, z0, x1, z1};
            case NORTH -> new float[]{16F - x1, 16F - y1, 16F - x0, 16F - y0};
            case SOUTH -> new float[]{x0, 16F - y1, x1, 16F - y0};
            case WEST -> new float[]{z0, 16F - y1, z1, 16F - y0};
            case EAST -> new float[]{16F - z1, 16F - y1, 16F - z0, 16F - y0};
        };
    }

    private static Vector3f v(float x, float y, float z)
    {
        return new Vector3f(x, y, z);
    }

    private static float clamp(float value, float max)
    {
        return Math.max(-max, Math.min(max, value));
    }

    private static Vector3f vector(JsonObject json, String key, float fill)
    {
        // A missing key fills all three components; a present array must hold exactly three
        // numbers.
        if (!json.has(key)) return new Vector3f(fill);
        float[] values = floats(json.getAsJsonArray(key), 3);
        return new Vector3f(values[0], values[1], values[2]);
    }

    private static float[] floats(JsonArray array, int count)
    {
        // A wrong length is rejected rather than padded or truncated.
        if (array.size() != count)
        {
            throw new JsonParseException("Expected " + count + " numbers, got " + array);
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    private AssetModels() {}
}
