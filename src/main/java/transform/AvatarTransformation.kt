package transform

import coil.transform.CircleCropTransformation
import coil.transform.Transformation

/** Avatars are drawn round. */
class AvatarTransformation : Transformation by CircleCropTransformation()
