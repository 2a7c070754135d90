/*
 * Holds the engine's shared services in public static fields, so any class can reach them without
 * passing references. GameActivity.initGame fills the input, audio, graphics, batch, texture,
 * asset, view and handler fields, and GameRenderer.initGlState fills the GL fields when a surface
 * is created; until then each is null.
 */
package com.dalretec.game;

import com.dalretec.game.activity.HandlerProvider;
import com.dalretec.gbd.audio.AudioManager;
import com.dalretec.gbd.gl.GlBuffers;
import com.dalretec.gbd.gl.GlCaps;
import com.dalretec.gbd.gl.GlExtras;
import com.dalretec.gbd.gl.GlState;
import com.dalretec.gbd.gl.GlViewport;
import com.dalretec.gbd.graphics.device.GraphicsDevice;
import com.dalretec.gbd.graphics.g2d.SpriteBatch;
import com.dalretec.gbd.graphics.texture.TextureManager;
import com.dalretec.gbd.input.InputHandler;

public class GameEngine {
   public static AssetLoader assets;
   public static ViewSizeProvider view;
   public static GlState     glState;
   public static GlViewport  glViewport;
   public static GlBuffers   glBuffers;
   public static GlExtras    glExtras;
   public static GlCaps      glCaps;
   public static InputHandler input;
   public static GraphicsDevice graphics;
   public static AudioManager audio;
   public static SpriteBatch  batch;
   public static HandlerProvider handler;
   public static TextureManager textures;
}
