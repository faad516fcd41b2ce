// Stand-in for Minecraft's EntityModel: the model an entity renderer draws.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class EntityModel<S> extends Model<S> {
	protected EntityModel(ModelPart root) {
		super(root);
	}
}
