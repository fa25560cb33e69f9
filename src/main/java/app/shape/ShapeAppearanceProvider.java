package app.shape;

/**
 * Lets a view expose its shape model for reading and replacement.
 */
public interface ShapeAppearanceProvider {
    ShapeAppearanceModel getShapeAppearanceModel();

    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
